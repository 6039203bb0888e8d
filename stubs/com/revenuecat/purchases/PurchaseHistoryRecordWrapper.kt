/*
 * Billing stand-in for the RevenueCat SDK 4.x (com.revenuecat:purchases), which is not served here:
 * only the type that ReplaceSkuInfo names; nothing in the project reads or makes one.
 */
package com.revenuecat.purchases

class PurchaseHistoryRecordWrapper
