/*
 * Billing stand-in for the RevenueCat SDK 4.x (com.revenuecat:purchases), which is not served here:
 * the current offering of the stand-in holds every product of the shared store stand-in.
 */
package com.revenuecat.purchases

import com.android.billingclient.api.SkuDetails

class Offerings(val current: Offering?)

class Offering(val availablePackages: List<Package>) {
    /**
     * Picks by the product's period or type; RevenueCat picks by the package's type identifier.
     */
    val monthly: Package? get() = availablePackages.firstOrNull { it.product.subscriptionPeriod == "P1M" }
    val annual: Package? get() = availablePackages.firstOrNull { it.product.subscriptionPeriod == "P1Y" }
    val lifetime: Package? get() = availablePackages.firstOrNull { it.product.type == "inapp" }
}

class Package(val product: SkuDetails)
