/*
 * Tests the subscription flow across SubscriptionActivity, GoogleSubscriptionClient,
 * SharedPrefsSubscriptionRepository, MainViewModel and SettingsActivity. The products passed to
 * StoreStandIn.paid are the ones a purchase or a client setup finds bought; when none are passed,
 * a purchase leaves the status NOT_SUBSCRIBED. reset clears paid products, the network country,
 * the stored status and usage. It runs after each test and also at the end of setUp, so every test
 * starts from the same state. The proxy made by tracker records each analytics call as a list, so
 * tests can count onPurchase calls.
 */
package com.jalbevex.volumebooster.subscription

import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.StoreStandIn
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.analytics.AnalyticsTracker
import com.jalbevex.volumebooster.analytics.AppsFlyerTracker
import com.jalbevex.volumebooster.e.PrefsUsageRepository
import com.jalbevex.volumebooster.main.MainViewModel
import com.jalbevex.volumebooster.settings.SettingsActivity
import com.revenuecat.purchases.Purchases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scriptserver.ScriptServerStandIn
import java.lang.reflect.Proxy
import java.net.URL
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks the singleton for the current test's application rather than
     * keeping one from an earlier test.
     */
    private val repo get() = SharedPrefsSubscriptionRepository.get(app)
    private val monthly = "chatableapps_subscription_monthly"
    private val yearly = "chatableapps_subscription_yearly"
    private val lifetime = "chatableapps_subscription_lifetime"

    @Before
    fun setUp() {
        // androidx's AndroidViewModelFactory keeps the first Application of the JVM, Robolectric makes
        // one per test: forget it, so view models get this test's one (and its network country).
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        // Called here as well as after each test, so a test starts clean even if an earlier class
        // left state behind.
        reset()
    }

    @After
    fun reset() {
        StoreStandIn.paid()
        country("")
        repo.setStatus(SubscriptionStatus.NOT_SUBSCRIBED)
        PrefsUsageRepository.get(app).resetUsage()
    }

    /**
     * Sets the ISO country the shadow TelephonyManager reports; reset sets it to an empty string.
     */
    private fun country(iso: String) = shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso(iso)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** An AnalyticsTracker that records its calls; its media source is "ads". */
    private fun tracker(calls: MutableList<List<Any?>>) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(AnalyticsTracker::class.java)
    ) { _, m, args ->
        calls += listOf(m.name) + args.orEmpty()
        // Each call is stored as its method name followed by its arguments. Only getMediaSource
        // returns a value; every other method returns null.
        if (m.name == "getMediaSource") "ads" else null
    } as AnalyticsTracker

    private fun open(): SubscriptionActivity {
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        idle()
        return activity
    }

    private fun SubscriptionActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Keeps plan order, so one selected plan gives a one-item list.
     */
    private fun SubscriptionActivity.selected() =
        listOf(R.id.monthly_plan, R.id.yearly_plan, R.id.lifetime_plan).filter { findViewById<View>(it).isSelected }

    /**
     * Each plan is a ViewGroup whose second child is the price text.
     */
    private fun SubscriptionActivity.price(plan: Int) =
        (findViewById<android.view.ViewGroup>(plan).getChildAt(1) as TextView).text.toString()

    @Test
    fun googlePlayPurchaseUnlocksTheApp() {
        // A device reports the network country in lower case.
        country("cn")
        val main = MainViewModel(app)
        // An observer keeps the LiveData active so its value is updated.
        main.boostLive.observeForever { }
        // With no remaining usage, boostLive reports true.
        PrefsUsageRepository.get(app).setRemainingUsage(Duration.ZERO)
        assertTrue(main.boostLive.value!!)

        val activity = open()
        assertEquals("$2.99 per month", activity.price(R.id.monthly_plan))
        assertEquals("$19.99 per year", activity.price(R.id.yearly_plan))
        assertEquals("$49.99 once", activity.price(R.id.lifetime_plan))
        // Monthly is selected at first; clicking yearly moves the single selection to it.
        assertEquals(listOf(R.id.monthly_plan), activity.selected())
        activity.click(R.id.yearly_plan)
        assertEquals(listOf(R.id.yearly_plan), activity.selected())

        // With nothing paid, subscribing leaves the status unchanged. After paid(yearly) the same
        // click subscribes and the purchase is acknowledged.
        activity.click(R.id.subscribe)
        assertEquals(SubscriptionStatus.NOT_SUBSCRIBED, repo.statusData.value)
        StoreStandIn.paid(yearly)
        activity.click(R.id.subscribe)
        assertEquals(SubscriptionStatus.SUBSCRIBED, repo.statusData.value)
        assertTrue(StoreStandIn.ownedPurchase(yearly).isAcknowledged)

        // Once subscribed, boostLive turns false while isBoostActive is true, and Settings hides
        // Subscribe.
        assertFalse(main.boostLive.value!!)
        assertTrue(main.isBoostActive)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val fragment = settings.supportFragmentManager.fragments[0] as PreferenceFragmentCompat
        assertFalse(fragment.findPreference<Preference>("Subscribe")!!.isVisible)

        activity.click(R.id.close)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun revenueCatPurchaseSendsTheOrderToTheScript() {
        // The app's client sends to the scriptUrl that surefire sets: the stand-in listens there.
        ScriptServerStandIn(URL(System.getProperty("scriptUrl")).port).use { server ->
            AppsFlyerTracker.getForContext(app).onConversionDataSuccess(mutableMapOf("media_source" to "ads"))
            val activity = open()
            assertEquals("$49.99 once", activity.price(R.id.lifetime_plan))
            activity.click(R.id.lifetime_plan)
            activity.click(R.id.subscribe)
            assertEquals(SubscriptionStatus.NOT_SUBSCRIBED, repo.statusData.value)
            // An unpaid purchase sends no order within 300 ms.
            assertNull(server.orders.poll(300, TimeUnit.MILLISECONDS))

            StoreStandIn.paid(lifetime)
            activity.click(R.id.subscribe)
            assertEquals(SubscriptionStatus.SUBSCRIBED, repo.statusData.value)
            // The order arrives from another thread, so this waits up to 10 s. Its id is the
            // Purchases appUserID, its code the media source, and its product the lifetime id.
            val order = server.orders.poll(10, TimeUnit.SECONDS)!!
            assertEquals(listOf(Purchases.sharedInstance.appUserID, "ads", lifetime), listOf(order.id, order.code, order.product))
        }
    }

    @Test
    fun googleClientRecordsEachOrderOnceAndReadsTheStoreAtSetup() {
        val calls = mutableListOf<List<Any?>>()
        // A separate preferences file "t" gives this client an empty store, independent of the app
        // singleton.
        val store = SharedPrefsSubscriptionRepository(app.getSharedPreferences("t", Context.MODE_PRIVATE))
        // Each client is built with its own BillingClient and then idled, so the store queries
        // made at setup finish before the asserts.
        fun client() = GoogleSubscriptionClient(
            { BillingClient.newBuilder(app).setListener(it).build() }, tracker(calls), store
        ).also { idle() }
        val purchases = { calls.filter { it[0] == "onPurchase" } }

        StoreStandIn.paid(monthly)
        // Setup with monthly already paid records it straight away: status SUBSCRIBED, three
        // products saved, the purchase acknowledged, and onPurchase called with 1 and the monthly
        // id.
        val first = client()
        assertEquals(SubscriptionStatus.SUBSCRIBED, store.statusData.value)
        assertEquals(3, store.productsData.value!!.size)
        assertTrue(StoreStandIn.ownedPurchase(monthly).isAcknowledged)
        assertEquals(listOf(listOf("onPurchase", 1, monthly)), purchases())

        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).get()
        // The activity is never set up, only passed to the purchase. Buying monthly again finds
        // the order already recorded, so there is no second onPurchase and pastOrders keeps one
        // entry.
        first.subscribeMonthly(activity)
        idle()
        assertEquals(1, purchases().size)
        assertEquals(1, store.pastOrders.size)

        StoreStandIn.paid(lifetime)
        first.subscribeLifetime(activity)
        idle()
        // The number passed to onPurchase goes from 1 to 2 as the second order is recorded.
        assertEquals(listOf("onPurchase", 2, lifetime), purchases().last())
        assertTrue(StoreStandIn.ownedPurchase(lifetime).isAcknowledged)

        StoreStandIn.paid()
        // A fresh client over the same store with nothing paid sets NOT_SUBSCRIBED, so the status
        // comes from the billing store at setup, not from the saved value.
        client()
        assertEquals(SubscriptionStatus.NOT_SUBSCRIBED, store.statusData.value)
    }

    @Test
    fun repositoryKeepsStatusProductsAndOrdersAcrossRestarts() {
        val prefs = app.getSharedPreferences("r", Context.MODE_PRIVATE)
        val before = SharedPrefsSubscriptionRepository(prefs)
        // Entry 1 of the catalogue is the yearly product, as findProduct(yearly) confirms below.
        val product = Product.fromSkuDetails(StoreStandIn.catalogue()[1])
        before.setStatus(SubscriptionStatus.SUBSCRIBED)
        before.saveProducts(product)
        before.addPastOrder("GPA.1")
        // The repeated order id is stored only once.
        before.addPastOrder("GPA.1")

        // A new repository over the same preferences reads the status, products and orders back.
        val after = SharedPrefsSubscriptionRepository(prefs)
        assertEquals(SubscriptionStatus.SUBSCRIBED, after.statusData.value)
        assertEquals(listOf(product), after.productsData.value)
        assertEquals(product, after.findProduct(yearly))
        assertEquals(listOf("GPA.1"), after.pastOrders)

        // An unknown stored status such as "TRIAL" reads as NOT_SUBSCRIBED.
        prefs.edit().putString("SubscriptionStatus", "TRIAL").commit()
        assertEquals(SubscriptionStatus.NOT_SUBSCRIBED, SharedPrefsSubscriptionRepository(prefs).statusData.value)
    }
}
