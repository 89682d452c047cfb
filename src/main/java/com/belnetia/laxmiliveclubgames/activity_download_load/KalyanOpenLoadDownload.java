package com.belnetia.laxmiliveclubgames.activity_download_load;

/** Saves the Kalyan open load of the distributor in the "user_phone" extra. */
public class KalyanOpenLoadDownload extends LoadDownload {
    public KalyanOpenLoadDownload() {
        super("kalyan", "open");
    }
}
