package com.github.javiersantos.appupdater;

import android.content.Context;
import android.util.Log;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

/**
 * Stand-in for the AppUpdater library, which checks an app store that cannot be had here: start()
 * finds no update, so nothing is shown.
 */
public class AppUpdater {

    private UpdateFrom updateFrom;

    public AppUpdater(Context context) {
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public AppUpdater setCancelable(Boolean cancelable) {
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public void start() {
        Log.i("AppUpdater", "No update found on " + updateFrom);
    }
}
