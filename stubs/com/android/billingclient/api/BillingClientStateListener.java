/*
 * Billing stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which is
 * not served here: a stand-in, not the library. It answers UNPAID unless a test calls StoreStandIn.paid.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
