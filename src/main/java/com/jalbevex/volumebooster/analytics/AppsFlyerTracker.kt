package com.jalbevex.volumebooster.analytics

import android.content.Context
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.jalbevex.volumebooster.util.SingleParamLazy

/**
 * Sends the events to AppsFlyer and keeps the media source of the conversion data.
 */
class AppsFlyerTracker private constructor(private var context: Context) : AnalyticsTracker,
    AppsFlyerConversionListener {

    /**
     * Written by the conversion callback and read through getMediaSource, possibly on different
     * threads, hence volatile.
     */
    @Volatile private var mediaSource: String? = null

    /**
     * The context given at creation may not be attached yet, so it is swapped for the
     * application context on first use.
     */
    private fun appContext(): Context {
        // After the first call this holds the application context, so no activity is kept alive.
        context = context.applicationContext
        return context
    }

    private fun log(name: String, values: Map<String, Any?> = emptyMap()) {
        AppsFlyerLib.getInstance().logEvent(appContext(), name, values)
    }

    override fun startTracking() {
        val ctx = appContext()
        // init comes before start, and this object is passed as the listener that receives the
        // conversion data.
        AppsFlyerLib.getInstance().init(DEV_KEY, this, ctx)
        AppsFlyerLib.getInstance().start(ctx)
    }

    override fun onSessionStarted() = log("session_started")

    override fun trackPage() = log(AFInAppEventType.CONTENT_VIEW)

    override fun onOnboardingStarted() = log("onboarding_started")

    override fun onOnboardingCompleted() = log(AFInAppEventType.TUTORIAL_COMPLETION)

    override fun onSubscriptionScreenViewed() = log("subscription_screen_viewed")

    override fun onMonthlySelected() = log("monthly_selected")

    override fun onYearlySelected() = log("yearly_selected")

    override fun onLifetimeSelected() = log("lifetime_selected")

    /**
     * A null sku goes into the map as a null value.
     */
    override fun onPurchase(index: Int, sku: String?) = log(
        AFInAppEventType.PURCHASE,
        mapOf(AFInAppEventParameterName.CONTENT_ID to sku, "purchase_index" to index)
    )

    override fun getMediaSource(): String? = mediaSource

    override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
        // Null data, or a media_source that is missing or not a String, sets it back to null.
        mediaSource = data?.get("media_source") as? String
    }

    /**
     * The failure callbacks leave any media source stored earlier in place.
     */
    override fun onConversionDataFail(error: String?) {}

    override fun onAppOpenAttribution(data: MutableMap<String, String>?) {}

    override fun onAttributionFailure(error: String?) {}

    /**
     * One tracker per process.
     */
    companion object TrackerFactory : SingleParamLazy<AppsFlyerTracker, Context>(::AppsFlyerTracker) {
        // No dev key is named in the app: placeholder.
        private const val DEV_KEY = ""

        fun getForContext(context: Context): AppsFlyerTracker = get(context)
    }
}
