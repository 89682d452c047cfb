/*
 * Reports whether external storage is currently mounted by comparing the platform's storage state
 * with the mounted constant.
 */
package com.belnetia.laxmiliveclubgames.helpers;

import android.os.Environment;

public class CheckForSDCard {
    
    public static boolean isSDCardPresent() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }
    
}
