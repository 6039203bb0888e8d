package com.jalbevex.volumebooster.analytics

import android.content.Context

/**
 * Callers depend on AnalyticsTracker here, not on the AppsFlyer class.
 */
object AnalyticsProvider {
    /**
     * May be called before the given context is attached; the tracker touches it only when an
     * event is sent.
     */
    fun getTracker(context: Context): AnalyticsTracker = AppsFlyerTracker.getForContext(context)
}
