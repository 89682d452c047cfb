/*
 * Forces the given activity to rebuild its options menu by invalidating it.
 */
package com.belnetia.laxmiliveclubgames.helpers;

import android.app.Activity;

public class VersionHelper {

    public static void refreshActionBarMenu(Activity activity) {
        activity.invalidateOptionsMenu();
    }
}
