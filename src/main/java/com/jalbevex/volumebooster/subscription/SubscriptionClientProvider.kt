/*
 * Picks a billing back end by network country: for CN it builds a new GoogleSubscriptionClient,
 * and otherwise it uses the RevenueCat client from its companion factory.
 */
package com.jalbevex.volumebooster.subscription

import android.content.Context
import android.telephony.TelephonyManager

object SubscriptionClientProvider {

    fun getClient(context: Context): SubscriptionClient {
        val manager =
            context.getSystemService(
                TelephonyManager::class.java
            )
        return when (manager.networkCountryIso.uppercase()) {
            "CN" -> GoogleSubscriptionClient.create(context)
            else -> RevenueCatSubscriptionClient.get(context)
        }

    }
}
