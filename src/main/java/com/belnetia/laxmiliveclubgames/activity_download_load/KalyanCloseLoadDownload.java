package com.belnetia.laxmiliveclubgames.activity_download_load;

/** Saves the Kalyan close load of the distributor in the "user_phone" extra. */
public class KalyanCloseLoadDownload extends LoadDownload {
    public KalyanCloseLoadDownload() {
        super("kalyan", "close");
    }
}
