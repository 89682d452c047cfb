package com.belnetia.laxmiliveclubgames.activity_download_load;

/** Saves the Mumbai close load of the distributor in the "user_phone" extra. */
public class MumbaiCloseLoadDownload extends LoadDownload {
    public MumbaiCloseLoadDownload() {
        super("mumbai", "close");
    }
}
