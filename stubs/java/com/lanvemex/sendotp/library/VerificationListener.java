package com.lanvemex.sendotp.library;

/** Stand-in for the SendOTP library's callbacks (see SendOtpVerification). */
public interface VerificationListener {

    void onInitiated(String response);

    void onInitiationFailed(Exception exception);

    void onVerified(String response);

    void onVerificationFailed(Exception exception);
}
