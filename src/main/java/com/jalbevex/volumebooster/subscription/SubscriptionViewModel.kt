/*
 * Holds the subscription screen's chosen plan and its display prices, and starts a purchase for
 * the chosen plan. Each price LiveData maps the repository's product list to the price string of
 * one product id. The select methods set the current plan id, and purchase uses that id to pick
 * the billing call.
 */
package com.jalbevex.volumebooster.subscription

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

class SubscriptionViewModel(application: Application) :
    AndroidViewModel(application) {
    private val billingManager = SubscriptionClientProvider.getClient(application)

    private val productRepository = SharedPrefsSubscriptionRepository.get(application)

    /**
     * Nothing here calls this automatically, since onCleared is not overridden, so the owner must
     * call it.
     */
    fun release() {
        billingManager.close()
    }

    /**
     * Starts as the monthly id, so purchase targets monthly if no select method has run.
     */
    private val _selectedPlan = MutableLiveData("chatableapps_subscription_monthly")

    val selectedPlan: LiveData<String>
        get() = _selectedPlan

    val yearlyPrice =
        Transformations.map(productRepository.productsData) {
            // Shows "----" when the list has no product with this id.
            it.firstOrNull { v -> v.id == "chatableapps_subscription_yearly" }?.price ?: "----"
        }

    val lifetimePrice =
        Transformations.map(productRepository.productsData) {
            it.firstOrNull { v -> v.id == "chatableapps_subscription_lifetime" }?.price ?: "----"
        }

    val monthlyPrice =
        Transformations.map(productRepository.productsData) {
            it.firstOrNull { v -> v.id == "chatableapps_subscription_monthly" }?.price ?: "----"
        }

    fun selectYearly() {
        _selectedPlan.value = "chatableapps_subscription_yearly"
    }

    fun selectLifetime() {
        _selectedPlan.value = "chatableapps_subscription_lifetime"
    }

    fun selectMonthly() {
        _selectedPlan.value = "chatableapps_subscription_monthly"
    }

    fun purchase(activity: Activity) {
        // Any other value, including null, matches no branch, so no purchase starts.
        when (_selectedPlan.value) {
            "chatableapps_subscription_monthly" -> {
                billingManager.subscribeMonthly(activity)
            }
            "chatableapps_subscription_yearly" -> {
                billingManager.subscribeYearly(activity)
            }
            "chatableapps_subscription_lifetime" -> {
                billingManager.subscribeLifetime(activity)
            }
        }
    }
}
