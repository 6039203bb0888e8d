/*
 * Checks SettingsActivity and the SharedPreferencesSettings that read its stored values, under
 * Robolectric. open builds the activity and idles the main looper; pref finds an entry in
 * SettingsFragment by key; click performs the entry and returns whatever activity it started. The
 * developer-options flag and the subscription status live in app-wide singletons, so reset clears
 * both before and after every test. The tests cover navigation from the main menu, visibility
 * rules, conversion of string-stored values, and the storage permission flow for recording.
 */
package com.jalbevex.volumebooster.settings

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.widget.PopupMenu
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.about.AboutActivity
import com.jalbevex.volumebooster.activities.StarActivity
import com.jalbevex.volumebooster.help.HelpActivity
import com.jalbevex.volumebooster.main.MainActivity
import com.jalbevex.volumebooster.subscription.SharedPrefsSubscriptionRepository
import com.jalbevex.volumebooster.subscription.SubscriptionActivity
import com.jalbevex.volumebooster.subscription.SubscriptionStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The preference screen writes to the default shared preferences, so edits made here are
     * exactly what the screen would have stored.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun reset() {
        SharedPreferencesSettings.get(app).isDeveloperOptionsEnabled = false
        SharedPrefsSubscriptionRepository.get(app).setStatus(SubscriptionStatus.NOT_SUBSCRIBED)
    }

    @After
    fun unsubscribe() = reset()

    /**
     * With the default intent the activity opens directly; the menu test passes in the intent
     * MainActivity started instead.
     */
    private fun open(intent: Intent = Intent(app, SettingsActivity::class.java)): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The fragment sits in android.R.id.content; the !! fails the test if no preference has the
     * key.
     */
    private fun SettingsActivity.pref(key: String): Preference =
        (supportFragmentManager.findFragmentById(android.R.id.content) as SettingsActivity.SettingsFragment)
            .findPreference(key)!!

    /** Clicks the entry and returns the activity it starts (null when none). */
    private fun SettingsActivity.click(key: String): Intent? {
        pref(key).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Reading nextStartedActivity removes it from the queue, so each click reports only the
        // activity it started itself.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun optionsMenuOpensSettingsWhoseEntriesOpenTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A PopupMenu with no anchor is used only to supply an empty Menu for onCreateOptionsMenu
        // to fill.
        val menu = PopupMenu(main, null).menu
        main.onCreateOptionsMenu(menu)
        // Clears anything MainActivity started during setup, so the next started activity is the
        // one the settings item opened.
        shadowOf(app).clearNextStartedActivities()
        main.onOptionsItemSelected(menu.findItem(R.id.action_settings))
        val settings = open(shadowOf(main).nextStartedActivity)

        // After reset the user is not subscribed and developer options are off, so Subscribe shows
        // and the developer category is hidden.
        assertTrue(settings.pref("Subscribe").isVisible)
        assertFalse(settings.pref("DeveloperOptions").isVisible)
        assertEquals(SubscriptionActivity::class.java.name, settings.click("Subscribe")!!.component!!.className)
        assertEquals(AboutActivity::class.java.name, settings.click("Licenses")!!.component!!.className)
        val help = settings.click("Help")!!
        assertEquals(HelpActivity::class.java.name, help.component!!.className)
        // With no stored Mode, Help is told CONVERSATION, the same default getMode returns.
        assertEquals(AudioMode.CONVERSATION, help.getSerializableExtra("mode"))

        // Reviews starts StarActivity. Built from that intent, StarActivity opens the market
        // listing for the package and finishes.
        val star = Robolectric.buildActivity(StarActivity::class.java, settings.click("Reviews")).setup().get()
        val listing = shadowOf(star).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, listing.action)
        assertEquals(Uri.parse("market://details?id=com.jalbevex.volumebooster"), listing.data)
        assertTrue(star.isFinishing)
    }

    @Test
    fun developerCategoryFollowsItsSetting() {
        SharedPreferencesSettings.get(app).isDeveloperOptionsEnabled = true
        assertTrue(open().pref("DeveloperOptions").isVisible)
    }

    @Test
    fun subscribeEntryHidesWhileSubscribed() {
        val repository = SharedPrefsSubscriptionRepository.get(app)
        repository.setStatus(SubscriptionStatus.SUBSCRIBED)
        val settings = open()
        assertFalse(settings.pref("Subscribe").isVisible)
        // Changing the status while the screen is open brings Subscribe back after an idle, so the
        // screen follows the status instead of reading it once.
        repository.setStatus(SubscriptionStatus.NOT_SUBSCRIBED)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.pref("Subscribe").isVisible)
    }

    @Test
    fun valuesAreReadAsThePreferenceScreenStoresThem() {
        val settings = SharedPreferencesSettings(prefs) // what SharedPreferencesSettings.get builds
        // Defaults before anything is stored: one channel, index 0, no input device.
        assertEquals(listOf(1, 0, null), listOf(settings.channelCount, settings.channelIndex, settings.inputDeviceId))
        assertEquals(AudioMode.CONVERSATION, SettingsActivity.getMode(app))
        settings.channelCount = 2
        // The screen stores every value as a string; an InputDeviceId of "-1" reads back as null.
        prefs.edit().putString("ChannelIndex", "1").putString("InputDeviceId", "-1").putString("Mode", "TV").commit()
        assertEquals("2", prefs.getString("ChannelCount", null))
        assertEquals(listOf(2, 1, null), listOf(settings.channelCount, settings.channelIndex, settings.inputDeviceId))
        assertEquals(AudioMode.TV, SettingsActivity.getMode(app))
        prefs.edit().putString("InputDeviceId", "7").commit()
        assertEquals(7, settings.inputDeviceId)
        // A value that is not an integer reads as null, and reading it removes the key from
        // preferences.
        prefs.edit().putString("InputDeviceId", "usb").commit()
        assertNull(settings.inputDeviceId)
        assertFalse(prefs.contains("InputDeviceId"))
    }

    @Test
    fun recordingTurnedOnAsksForStorageOnlyWhileMissing() {
        // Recording starts out on, so the first click turns it off.
        prefs.edit().putBoolean("RecordingEnabled", true).commit()
        val settings = open()
        val shadow = shadowOf(settings)
        settings.click("RecordingEnabled") // turned off: asks nothing
        assertNull(shadow.lastRequestedPermission)

        // Robolectric does not grant WRITE_EXTERNAL_STORAGE by default, so turning recording on
        // asks for it.
        settings.click("RecordingEnabled") // turned on, permission missing: asks
        val request = shadow.lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denial is only logged, under the tag HearingAidApp.
        assertTrue(ShadowLog.getLogsForTag("HearingAidApp").any { it.msg.contains("denied") })

        // After a denial Android asks for a rationale first: a Snackbar whose Retry asks again.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        // With a rationale due, turning recording off and on again shows a Snackbar. The last
        // request still has the earlier code, while the request made by Retry has a different one.
        settings.click("RecordingEnabled")
        settings.click("RecordingEnabled")
        assertEquals(request.requestCode, shadow.lastRequestedPermission.requestCode)
        val retry = settings.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals(app.getString(R.string.retry), retry.text)
        retry.performClick()
        assertNotEquals(request.requestCode, shadow.lastRequestedPermission.requestCode)

        // Once storage is granted, turning recording off and on asks nothing: the last request is
        // the very same object as before.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val asked = shadow.lastRequestedPermission
        settings.click("RecordingEnabled")
        settings.click("RecordingEnabled")
        assertTrue(asked === shadow.lastRequestedPermission)
    }
}
