/*
 * The contract for the subscription store that both clients use: observable status and products,
 * plus the order ids already reported to analytics.
 */
package com.jalbevex.volumebooster.subscription

import androidx.lifecycle.LiveData

interface SubscriptionRepository {
    val statusData: LiveData<SubscriptionStatus>
    val productsData: LiveData<List<Product>>
    val pastOrders: List<String>
    fun hasPastOrder(orderId: String): Boolean
    fun addPastOrder(orderId: String)
    fun findProduct(productId: String): Product?
    fun saveProducts(product: Product)
    fun setStatus(status: SubscriptionStatus)
}
