package com.belnetia.laxmiliveclubgames.activity_download_load;

/** Saves the Mumbai open load of the distributor in the "user_phone" extra. */
public class MumbaiOpenLoadDownload extends LoadDownload {
    public MumbaiOpenLoadDownload() {
        super("mumbai", "open");
    }
}
