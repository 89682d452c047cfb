package com.paytm.pgsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Paytm SDK's payment service (billing, not available here). It has no payment
 * page: every transaction ends unpaid with onTransactionCancel, delivered on the main thread after
 * startPaymentTransaction returns. Only a test replaces the ending, with code of its own.
 */
public class PaytmPGService {

    /** Ends a started transaction by calling one of the callback's methods. */
    public interface Ending {
        void end(PaytmOrder order, PaytmPaymentTransactionCallback callback);
    }

    public static Ending ending = (order, callback) -> callback.onTransactionCancel("not paid", null);

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        final PaytmOrder started = order;
        new Handler(Looper.getMainLooper()).post(() -> ending.end(started, callback));
    }
}
