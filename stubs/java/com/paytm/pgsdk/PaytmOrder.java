package com.paytm.pgsdk;

import java.util.HashMap;

/** Stand-in for the Paytm SDK's order: the fields of one payment request. */
public class PaytmOrder {

    private final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getRequestParamMap() {
        return params;
    }
}
