/*
 * Billing stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing), which is
 * not served here: a stand-in, not the library. It answers UNPAID unless a test calls StoreStandIn.paid:
 * no purchases are owned and the purchase flow ends with the user-cancelled response. Callbacks arrive
 * on the main looper, as the library delivers them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In this stub a connection always succeeds on the main looper, onBillingServiceDisconnected is
 * never called, and launchBillingFlow ignores the activity and shows no screen: it posts the owned
 * purchase or USER_CANCELED at once, unlike the library, which opens the Play purchase dialog.
 */
public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_DISCONNECTED = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The library's build throws when no purchases-updated listener is set or
         * enablePendingPurchases was not called; this one checks neither.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (SkuDetails product : StoreStandIn.catalogue()) {
            if (params.skusList.contains(product.getSku()) && product.getType().equals(params.skuType)) {
                details.add(product);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(connected ? StoreStandIn.ownedPurchases(skuType) : null);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        Purchase purchase = StoreStandIn.ownedPurchase(params.skuDetails.getSku());
        mainHandler.post(() -> {
            if (purchase != null) {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
            }
        });
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(SERVICE_DISCONNECTED)));
            return;
        }
        StoreStandIn.acknowledge(params.purchaseToken);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(OK)));
    }
}
