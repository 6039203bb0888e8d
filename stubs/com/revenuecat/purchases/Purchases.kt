/*
 * Billing stand-in for the RevenueCat SDK 4.x (com.revenuecat:purchases), which is not served here:
 * a stand-in, not the library. It sells the products of the shared store stand-in
 * (com.android.billingclient.api.StoreStandIn) and answers UNPAID unless a test calls
 * StoreStandIn.paid: the entitlement is inactive and a purchase ends with the user-cancelled error.
 * Callbacks arrive on the main looper, as the SDK delivers them.
 */
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StoreStandIn
import java.util.UUID

class Purchases private constructor(val appUserID: String) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val attributes = mutableMapOf<String, String?>()

    fun setAttributes(attributes: Map<String, String?>) {
        synchronized(this.attributes) { this.attributes.putAll(attributes) }
    }

    internal fun getOfferings(onSuccess: (Offerings) -> Unit) {
        val offering = Offering(StoreStandIn.catalogue().map { Package(it) })
        mainHandler.post { onSuccess(Offerings(offering)) }
    }

    internal fun getPurchaserInfo(onSuccess: (PurchaserInfo) -> Unit) {
        mainHandler.post { onSuccess(purchaserInfo()) }
    }

    internal fun purchasePackage(
        packageToPurchase: Package,
        onError: (PurchasesError, Boolean) -> Unit,
        onSuccess: (Purchase, PurchaserInfo) -> Unit
    ) {
        val purchase = StoreStandIn.ownedPurchase(packageToPurchase.product.sku)
        mainHandler.post {
            if (purchase != null) {
                onSuccess(purchase, purchaserInfo())
            } else {
                onError(PurchasesError(PurchasesErrorCode.PurchaseCancelledError), true)
            }
        }
    }

    /** The project's one entitlement, unlocked by any product of the catalogue. */
    private fun purchaserInfo(): PurchaserInfo {
        val owned = StoreStandIn.catalogue().any { StoreStandIn.ownedPurchase(it.sku) != null }
        val entitlements = if (owned) mapOf(ENTITLEMENT to EntitlementInfo(isActive = true)) else emptyMap()
        return PurchaserInfo(appUserID, EntitlementInfos(entitlements))
    }

    companion object {
        private const val ENTITLEMENT = "Subscription"

        @Volatile
        private var instance: Purchases? = null

        val sharedInstance: Purchases
            get() = instance ?: throw UninitializedPropertyAccessException("Purchases.configure was not called")

        /**
         * Ignores context and apiKey and makes a new anonymous ID per call; the SDK uses the key
         * and keeps the ID.
         */
        fun configure(context: Context, apiKey: String): Purchases {
            val purchases = Purchases("\$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", ""))
            instance = purchases
            return purchases
        }
    }
}

/**
 * onError is never called, unlike the SDK on a failed fetch.
 */
fun Purchases.getOfferingsWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (Offerings) -> Unit
) = getOfferings(onSuccess)

fun Purchases.getPurchaserInfoWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (PurchaserInfo) -> Unit
) = getPurchaserInfo(onSuccess)

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (PurchasesError, Boolean) -> Unit = { _, _ -> },
    onSuccess: (Purchase, PurchaserInfo) -> Unit
) = purchasePackage(packageToPurchase, onError, onSuccess)

class PurchasesError(val code: PurchasesErrorCode)

enum class PurchasesErrorCode { PurchaseCancelledError }
