/*
 * Implements SubscriptionClient over the Purchases singleton, which must be configured before
 * construction; RevenueCatCreator does that before building the client. Construction starts two
 * asynchronous requests. The offerings request sets the current offering that the subscribe
 * methods draw packages from, and copies its products into the repository. The purchaser-info
 * request sets the status. A successful purchase updates the status, sends the user id,
 * media-source code and sku to GoogleScriptClient, and stores the code as a purchaser attribute.
 */
package com.jalbevex.volumebooster.subscription

import android.app.Activity
import android.content.Context
import com.jalbevex.volumebooster.analytics.AnalyticsTracker
import com.jalbevex.volumebooster.analytics.AppsFlyerTracker
import com.jalbevex.volumebooster.util.SingleParamLazy
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.getPurchaserInfoWith
import com.revenuecat.purchases.purchasePackageWith

class RevenueCatSubscriptionClient(
    private val attribution: AnalyticsTracker,
    private val googleScriptClient: GoogleScriptClient,
    private val subscriptionRepository: SubscriptionRepository
) : SubscriptionClient {
    /**
     * Stays null until the offerings request succeeds, and until then every subscribe method does
     * nothing.
     */
    private var currentOffering: Offering? =
        null

    init {
        Purchases.sharedInstance.getOfferingsWith(onSuccess = { offerings ->
            currentOffering = offerings.current!!
            currentOffering?.availablePackages?.forEach {
                subscriptionRepository.saveProducts(
                    Product.fromSkuDetails(
                        it.product
                    )
                )
            }
        })


        Purchases.sharedInstance.getPurchaserInfoWith(onSuccess = {
            applyPurchaserInfo(it)
        })
    }

    override fun close() {}

    override fun subscribeMonthly(activity: Activity) {
        purchasePackage(activity, currentOffering?.monthly)
    }

    override fun subscribeYearly(activity: Activity) {
        purchasePackage(activity, currentOffering?.annual)
    }

    override fun subscribeLifetime(activity: Activity) {
        purchasePackage(activity, currentOffering?.lifetime)
    }

    /**
     * A null package, from an offering that has not loaded or has no package of that kind, makes
     * this call do nothing.
     */
    private fun purchasePackage(activity: Activity, p: Package?) {
        if (p != null) {
            Purchases.sharedInstance.purchasePackageWith(
                activity,
                p,
                onSuccess = { _, purchaserInfo ->
                    applyPurchaserInfo(purchaserInfo)
                    val code = attribution.getMediaSource() ?: ""
                    googleScriptClient.send(purchaserInfo.originalAppUserId, code, p.product.sku)
                    Purchases.sharedInstance.setAttributes(mapOf("code" to code))
                })

        }
    }

    /**
     * Status depends only on the entitlement named Subscription; if it is missing or inactive, the
     * status is NOT_SUBSCRIBED.
     */
    private fun applyPurchaserInfo(info: PurchaserInfo) {
        val isSubbed =
            info.entitlements["Subscription"]?.isActive?.equals(true) ?: false
        val status =
            if (isSubbed) SubscriptionStatus.SUBSCRIBED else SubscriptionStatus.NOT_SUBSCRIBED
        subscriptionRepository.setStatus(status)
    }

    private object RevenueCatCreator :
        (Context) -> SubscriptionClient {
        override fun invoke(context: Context): SubscriptionClient {
            Purchases.configure(context, "REVENUECAT_API_KEY")
            val attribution: AnalyticsTracker =
                AppsFlyerTracker.getForContext(context)
            val repository: SubscriptionRepository =
                SharedPrefsSubscriptionRepository.get(
                    context
                )
            return RevenueCatSubscriptionClient(
                attribution,
                GoogleScriptClient.createDefaultClient(),
                repository
            )
        }

    }

    /**
     * SubscriptionClientProvider obtains the client through get(context) on this companion, which
     * is built on RevenueCatCreator.
     */
    companion object RevenueCatFactory :
        SingleParamLazy<SubscriptionClient, Context>(
            RevenueCatCreator
        )

}
