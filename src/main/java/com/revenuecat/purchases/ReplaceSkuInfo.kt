/*
 * Holds an old purchase record and an optional proration mode, null by default.
 */
package com.revenuecat.purchases

data class ReplaceSkuInfo(
    val oldPurchase: PurchaseHistoryRecordWrapper,
    val prorationMode: Int? = null
)
