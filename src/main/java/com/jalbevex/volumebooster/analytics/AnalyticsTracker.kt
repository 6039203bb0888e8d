package com.jalbevex.volumebooster.analytics

/**
 * The app's analytics and attribution events.
 */
interface AnalyticsTracker {
    /**
     * Initialises and starts the SDK that the event methods log through.
     */
    fun startTracking()
    fun onSessionStarted()
    fun trackPage()
    fun onOnboardingStarted()
    fun onOnboardingCompleted()
    fun onSubscriptionScreenViewed()
    fun onMonthlySelected()
    fun onYearlySelected()
    fun onLifetimeSelected()
    /**
     * sku may be null. Both values are sent as event values.
     */
    fun onPurchase(index: Int, sku: String?)

    /**
     * The media source of the install's attribution, or null while it is not known.
     */
    fun getMediaSource(): String?
}
