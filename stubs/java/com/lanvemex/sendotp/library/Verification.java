package com.lanvemex.sendotp.library;

/** Stand-in for the SendOTP library's verification (see SendOtpVerification). */
public interface Verification {

    void initiate();

    void verify(String code);
}
