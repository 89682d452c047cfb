package com.paytm.pgsdk;

/** Stand-in for the Paytm SDK's logger. */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
