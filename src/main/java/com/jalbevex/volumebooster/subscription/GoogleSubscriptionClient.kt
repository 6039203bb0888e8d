/*
 * Connects to the Play Billing library and keeps the shared subscription repository in step with
 * it. Construction builds the billing client through the injected factory, passing this object as
 * the purchase listener, and starts the connection. Once setup succeeds, it requests product
 * details and reads the owned in-app and subscription purchases. Product details come back through
 * onSkuDetailsResponse and are stored in the repository, where launchBillingFlow later looks them
 * up. Each batch of purchases sets the status, acknowledges what is unacknowledged and reports new
 * completed orders to analytics.
 */
package com.jalbevex.volumebooster.subscription

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.jalbevex.volumebooster.analytics.AnalyticsProvider
import com.jalbevex.volumebooster.analytics.AnalyticsTracker
import org.json.JSONException

/**
 * createClient receives this instance as its PurchasesUpdatedListener, so billing flow results
 * come back to onPurchasesUpdated.
 */
class GoogleSubscriptionClient(
    createClient: (PurchasesUpdatedListener) -> BillingClient,
    private val attribution: AnalyticsTracker,
    private val subscriptionRepository: SubscriptionRepository
) : BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener,
    SubscriptionClient {
    /**
     * Assigned once in the init block; every call below goes through this one connection.
     */
    private val billingClient: BillingClient

    override fun close() {
        billingClient.endConnection()
    }

    /**
     * Response code 0 is BillingResponseCode.OK; on any other code nothing is queried and the
     * stored status is left as it was.
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode == 0) {
            querySkuDetails()
            // queryPurchases returns its result directly rather than through a callback; a null
            // purchase list is treated as empty.
            val iap = billingClient.queryPurchases("inapp")
            val iaps = iap.purchasesList ?: emptyList()
            val sap = billingClient.queryPurchases("subs")
            val saps = sap.purchasesList ?: emptyList()
            // Status is decided from both lists together, so a completed in-app purchase counts as
            // subscribed just as an active subscription does.
            updateSubscriptionStatus(saps + iaps)
            acknowledgePurchases(saps + iaps)
            // At setup only subscription purchases go to analytics, while onPurchasesUpdated
            // passes on every purchase it receives.
            recordPurchases(saps)
        }
    }

    override fun onBillingServiceDisconnected() {}
    /**
     * Called by the billing library after a billing flow; on a non-zero code, such as a user
     * cancel, nothing changes.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == 0) {
            updateSubscriptionStatus(purchases)
            acknowledgePurchases(purchases)
            recordPurchases(purchases)
        }
    }

    /**
     * Only purchases in state 1 count, and pending purchases are state 2; for [pending, purchased]
     * the filter keeps one purchase, which gives SUBSCRIBED. A null list, an empty list or a list
     * with only pending purchases gives NOT_SUBSCRIBED.
     */
    private fun updateSubscriptionStatus(purchases: List<Purchase>?) {
        // purchase state 1 means the purchase is completed
        val subs = purchases?.filter { purchase: Purchase -> purchase.purchaseState == 1 }
        val status: SubscriptionStatus
        status =
            if (subs == null || subs.isEmpty()) SubscriptionStatus.NOT_SUBSCRIBED else SubscriptionStatus.SUBSCRIBED
        subscriptionRepository.setStatus(status)
    }

    /**
     * Each subscribe method only names a product id, and that id must be among those queried in
     * querySkuDetails for launchBillingFlow to find it.
     */
    @Throws(JSONException::class)
    override fun subscribeMonthly(activity: Activity) {
        launchBillingFlow(activity, "chatableapps_subscription_monthly")
    }

    @Throws(JSONException::class)
    override fun subscribeYearly(activity: Activity) {
        launchBillingFlow(activity, "chatableapps_subscription_yearly")
    }

    @Throws(JSONException::class)
    override fun subscribeLifetime(activity: Activity) {
        launchBillingFlow(activity, "chatableapps_subscription_lifetime")
    }

    /**
     * Each unacknowledged purchase gets its own asynchronous request, answered by
     * acknowledgeListener; acknowledged ones are skipped, so a repeated batch sends nothing again.
     */
    private fun acknowledgePurchases(purchases: List<Purchase>?) {
        if (purchases != null) {
            for (purchase in purchases) {
                if (!purchase.isAcknowledged) {
                    val acknowledge =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    billingClient.acknowledgePurchase(acknowledge, acknowledgeListener)
                }
            }
        }
    }

    /**
     * Does nothing if the product has not yet been stored by onSkuDetailsResponse. Otherwise it
     * rebuilds SkuDetails from the stored JSON, which can throw JSONException.
     */
    @Throws(JSONException::class)
    private fun launchBillingFlow(activity: Activity, productId: String) {
        val product: Product? = subscriptionRepository.findProduct(productId)
        if (product != null) {
            val skuDetails = product.toSkuDetails()
            val flow = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            billingClient.launchBillingFlow(activity, flow)
        }
    }

    /**
     * Runs once per querySkuDetailsAsync call, so twice after setup; each returned detail replaces
     * any stored product with the same id.
     */
    override fun onSkuDetailsResponse(result: BillingResult, details: List<SkuDetails>?) {
        if (result.responseCode == 0) {
            if (details != null) {
                for (productDetails in details) {
                    val product: Product =
                        Product.fromSkuDetails(productDetails)
                    subscriptionRepository.saveProducts(product)
                }
            }
        }
    }

    /**
     * The same id list is sent once with each type, and both responses arrive at
     * onSkuDetailsResponse.
     */
    private fun querySkuDetails() {
        for (skuType in listOf("inapp", "subs")) {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(products)
                .setType(skuType)
                .build()
            billingClient.querySkuDetailsAsync(params, this)
        }
    }

    /**
     * Reports only completed purchases whose order id is not stored yet, so an order seen again at
     * the next setup is not counted twice. The index is the count after adding: the third distinct
     * order gives 3.
     */
    private fun recordPurchases(purchases: Iterable<Purchase>?) {
        if (purchases != null) {
            for (purchase in purchases.filter { purchase: Purchase -> purchase.purchaseState == 1 }) {
                val orderId = purchase.orderId
                if (!subscriptionRepository.hasPastOrder(orderId)) {
                    subscriptionRepository.addPastOrder(orderId)
                    val index = subscriptionRepository.pastOrders.size
                    attribution.onPurchase(index, purchase.sku)
                }
            }
        }
    }

    /**
     * One listener is shared by all acknowledge calls, and it only prints the response code.
     */
    private object acknowledgeListener :
        AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(result: BillingResult) {
            println("Purchase Acknowledgement finished: responseCode=" + result.responseCode)
        }
    }

    /**
     * startConnection returns at once; the setup result arrives later at onBillingSetupFinished.
     */
    init {
        billingClient = createClient(this)
        billingClient.startConnection(this)
    }

    companion object {
        private val products: List<String> =
            listOf(
                "chatableapps_subscription_yearly",
                "chatableapps_subscription_lifetime",
                "chatableapps_subscription_monthly"
            )

        /**
         * Builds a new client with its own connection on each call. Pending purchases must be
         * enabled for the billing library to build, and the repository is the one shared through
         * SharedPrefsSubscriptionRepository.
         */
        fun create(context: Context): SubscriptionClient {
            val attribution = AnalyticsProvider.getTracker(context)
            return GoogleSubscriptionClient(
                { listener: PurchasesUpdatedListener ->
                    BillingClient.newBuilder(context)
                        .enablePendingPurchases()
                        .setListener(listener)
                        .build()
                }, attribution, SharedPrefsSubscriptionRepository.get(context)
            )
        }
    }
}
