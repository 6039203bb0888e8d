/*
 * The common interface for both billing back ends: each subscribe method starts a purchase from
 * the given activity, and close releases the back end.
 */
package com.jalbevex.volumebooster.subscription

import android.app.Activity
import org.json.JSONException
import java.io.Closeable

interface SubscriptionClient : Closeable {
    @Throws(JSONException::class)
    fun subscribeMonthly(activity: Activity)

    @Throws(JSONException::class)
    fun subscribeYearly(activity: Activity)

    @Throws(JSONException::class)
    fun subscribeLifetime(activity: Activity)

    companion object
}
