/*
 * Keeps subscription status, known products and past order ids in one SharedPreferences file, and
 * mirrors status and products into LiveData for observers. The init block loads both from storage
 * once. After that, setStatus and saveProducts set the LiveData value first and then persist with
 * apply. Past orders are not cached and are read from storage on each access.
 */
package com.jalbevex.volumebooster.subscription

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.jalbevex.volumebooster.util.SingleParamLazy

internal class SharedPrefsSubscriptionRepository(private val storage: SharedPreferences) :
    SubscriptionRepository {
    override val statusData: MutableLiveData<SubscriptionStatus>
    override val productsData: MutableLiveData<List<Product>>
    /**
     * Builds a fresh list on every read, in set order rather than insertion order.
     */
    override val pastOrders: List<String>
        get() = storage.getStringSet(
            "past_orders",
            emptySet()
        )?.toList() ?: emptyList()

    override fun hasPastOrder(orderId: String): Boolean {
        return pastOrders.contains(orderId)
    }

    override fun addPastOrder(orderId: String) {
        // Locking on storage makes the read, copy, add and write sequence atomic among
        // addPastOrder calls, so two ids added at once do not drop each other. A copy is written
        // because the set returned by getStringSet must not be modified.
        synchronized(storage) {
            val set = pastOrders.toMutableSet()
            set.add(orderId)
            storage.edit().putStringSet("past_orders", set).apply()
        }
    }

    override fun findProduct(productId: String): Product? {
        return productsData.value?.firstOrNull { product -> product.id == productId }
    }

    /**
     * The new product goes first and replaces any stored product with the same id. Only the JSON
     * strings are persisted, and init rebuilds them with fromJson. Setting value requires the main
     * thread.
     */
    override fun saveProducts(product: Product) {
        val other = productsData.value?.filter { p -> p.id != product.id } ?: emptyList()
        val all = listOf(product) + other
        productsData.value = all
        storage.edit().putStringSet("Products", all.map { p -> p.repr }.toSet())
            .apply()
    }

    override fun setStatus(status: SubscriptionStatus) {
        statusData.value = status
        storage.edit().putString("SubscriptionStatus", status.name).apply()
    }

    /**
     * A missing or unknown stored status name falls back to NOT_SUBSCRIBED instead of throwing.
     */
    init {
        val theStatusString = storage.getString("SubscriptionStatus", null)
        val theStatus = if (theStatusString == null) {
            SubscriptionStatus.NOT_SUBSCRIBED
        } else {
            try {
                SubscriptionStatus.valueOf(theStatusString)
            } catch (e: IllegalArgumentException) {
                SubscriptionStatus.NOT_SUBSCRIBED
            }
        }
        statusData = MutableLiveData(theStatus)
        val theProducts = storage.getStringSet("Products", null)
            ?.map { productJson -> Product.fromJson(productJson) } ?: emptyList()
        productsData = MutableLiveData(theProducts)
    }

    private class RepositoryCreator : (Context) -> SubscriptionRepository {
        override fun invoke(context: Context): SubscriptionRepository {
            val storage =
                context.getSharedPreferences("subscription_prefs", Context.MODE_PRIVATE)
            return SharedPrefsSubscriptionRepository(storage)
        }
    }

    companion object RepositoryFactory :
        SingleParamLazy<SubscriptionRepository, Context>(
            RepositoryCreator()
        )
}
