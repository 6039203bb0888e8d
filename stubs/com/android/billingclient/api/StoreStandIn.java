/*
 * Billing stand-in: the store behind the stand-ins for Google Play Billing Library 3.x
 * (com.android.billingclient) and the RevenueCat SDK 4.x (com.revenuecat.purchases), neither of
 * which is served here. It holds ONE small catalogue of the three products the app names and the
 * purchases the user owns: none, so both stand-ins answer UNPAID, unless a test calls paid(...).
 * No production code calls paid.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StoreStandIn {
    /** sku, sku type, title, price, subscription period (empty for a one-time product). */
    private static final String[][] CATALOGUE = {
            {"chatableapps_subscription_monthly", "subs", "Monthly", "$2.99", "P1M"},
            {"chatableapps_subscription_yearly", "subs", "Yearly", "$19.99", "P1Y"},
            {"chatableapps_subscription_lifetime", "inapp", "Lifetime", "$49.99", ""},
    };

    /** The user's purchases by sku; empty unless a test called paid. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int orderCount;

    private StoreStandIn() {
    }

    /**
     * The test hook (tests only): from now on the user has paid for exactly these catalogue skus.
     * paid() with none returns the store to its default, unpaid.
     */
    public static synchronized void paid(String... skus) {
        owned.clear();
        for (String sku : skus) {
            if (find(sku) == null) {
                throw new IllegalArgumentException("Not in the catalogue: " + sku);
            }
            orderCount++;
            // State 1 is the library's PURCHASED; every purchase starts unacknowledged.
            owned.put(sku, new Purchase(sku, "GPA.0000-" + orderCount, UUID.randomUUID().toString(), 1, false));
        }
    }

    /** The catalogue's products, in catalogue order. */
    public static List<SkuDetails> catalogue() {
        List<SkuDetails> result = new ArrayList<>();
        for (String[] row : CATALOGUE) {
            try {
                result.add(new SkuDetails(new JSONObject()
                        .put("productId", row[0])
                        .put("type", row[1])
                        .put("title", row[2])
                        .put("price", row[3])
                        .put("subscriptionPeriod", row[4])
                        .toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    /** The user's purchase of this sku, or null while it is not paid for. */
    public static synchronized Purchase ownedPurchase(String sku) {
        return owned.get(sku);
    }

    static synchronized List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (find(purchase.getSku())[1].equals(skuType)) {
                result.add(purchase);
            }
        }
        return result;
    }

    static synchronized void acknowledge(String purchaseToken) {
        for (Map.Entry<String, Purchase> entry : owned.entrySet()) {
            Purchase p = entry.getValue();
            if (p.getPurchaseToken().equals(purchaseToken)) {
                // Purchase cannot change, so the entry is replaced; a Purchase read earlier still
                // reports unacknowledged.
                entry.setValue(new Purchase(p.getSku(), p.getOrderId(), p.getPurchaseToken(), p.getPurchaseState(), true));
            }
        }
    }

    private static String[] find(String sku) {
        for (String[] row : CATALOGUE) {
            if (row[0].equals(sku)) {
                return row;
            }
        }
        return null;
    }
}
