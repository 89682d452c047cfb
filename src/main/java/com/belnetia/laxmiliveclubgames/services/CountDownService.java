/*
 * Drives the countdown from a Handler on the main looper: tick sends the current value and reposts
 * itself one second later until it has sent 0.
 */
package com.belnetia.laxmiliveclubgames.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Counts the OTP waiting time down: broadcasts "bloodBuddies.countdown_br" with the int extra
 * "secondsLeft" once a second from 120 down to 0, then stops itself.
 */
public class CountDownService extends Service {

    private static final int OTP_SECONDS = 120;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("bloodBuddies.countdown_br");
            // setPackage keeps the broadcast within this app.
            intent.setPackage(getPackageName());
            intent.putExtra("secondsLeft", secondsLeft);
            sendBroadcast(intent);
            if (secondsLeft == 0) {
                stopSelf();
            } else {
                secondsLeft--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dropping any pending tick first means a second start restarts at 120 instead of running
        // two countdowns at once.
        handler.removeCallbacks(tick);
        secondsLeft = OTP_SECONDS;
        handler.post(tick);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops a pending tick, so nothing is sent after the service is destroyed.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
