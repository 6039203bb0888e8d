/*
 * Billing stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which is
 * not served here: a stand-in, not the library. It answers UNPAID unless a test calls StoreStandIn.paid.
 */
package com.android.billingclient.api;

/** The response code of a billing call. */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
