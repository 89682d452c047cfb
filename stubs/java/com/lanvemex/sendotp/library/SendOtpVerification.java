package com.lanvemex.sendotp.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;
import java.util.Random;

/**
 * Stand-in for the SendOTP library (an SMS sign-in service that cannot be had here): initiate()
 * issues a random 4-digit code and logs it under the tag "SendOtpVerification" instead of sending
 * an SMS; verify(code) compares. Callbacks arrive on the main thread after the call returns.
 */
public class SendOtpVerification {

    private static final String TAG = "SendOtpVerification";
    private static final Random RANDOM = new Random();

    public static Config config(String number) {
        return new Config(number);
    }

    public static Verification createSmsVerification(Config config, VerificationListener listener) {
        return new SmsVerification(config.number, listener);
    }

    public static class Config {
        private final String number;

        Config(String number) {
            this.number = number;
        }

        public Config context(Context context) {
            return this;
        }

        public Config autoVerification(boolean autoVerification) {
            return this;
        }

        public Config build() {
            return this;
        }
    }

    private static class SmsVerification implements Verification {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final String number;
        private final VerificationListener listener;
        private String code;

        SmsVerification(String number, VerificationListener listener) {
            this.number = number;
            this.listener = listener;
        }

        @Override
        public void initiate() {
            code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
            Log.i(TAG, "OTP for " + number + ": " + code);
            final String sent = code;
            handler.post(() -> listener.onInitiated(sent));
        }

        @Override
        public void verify(String entered) {
            if (code != null && code.equals(entered)) {
                handler.post(() -> listener.onVerified(number));
            } else {
                handler.post(() -> listener.onVerificationFailed(new Exception("OTP does not match")));
            }
        }
    }
}
