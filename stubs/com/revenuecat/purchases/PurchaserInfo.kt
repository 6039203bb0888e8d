/*
 * Billing stand-in for the RevenueCat SDK 4.x (com.revenuecat:purchases), which is not served here:
 * what the user owns; an entitlement is listed only once a product unlocking it is paid for.
 */
package com.revenuecat.purchases

class PurchaserInfo(val originalAppUserId: String, val entitlements: EntitlementInfos)

class EntitlementInfos(private val all: Map<String, EntitlementInfo>) {
    operator fun get(identifier: String): EntitlementInfo? = all[identifier]
}

class EntitlementInfo(val isActive: Boolean)
