/*
 * Drives the help screen and its web and video pages under Robolectric, reading each started
 * intent from the application shadow. It checks that help opened from settings, the main menu and
 * the status text shows the entries for the saved mode. It also checks that each help entry starts
 * its page with the matching extras, that web pages load inside with JavaScript on, and that the
 * video page follows the activity lifecycle through the player's WebView.
 */
package com.jalbevex.volumebooster.help

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupMenu
import androidx.databinding.DataBindingUtil
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.binding.ActivityHelpBinding
import com.jalbevex.volumebooster.binding.FragmentStartBinding
import com.jalbevex.volumebooster.main.MainActivity
import com.jalbevex.volumebooster.onboarding.OnboardingActivity
import com.jalbevex.volumebooster.onboarding.OnboardingPrefs
import com.jalbevex.volumebooster.settings.SettingsActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The declared non-null return type makes a missing start fail at this call.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity
    private fun <T : Activity> launch(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /**
     * Compares intents as a pair of target class and extras map, since Intent itself has no value
     * equality; an intent without extras gives null for the map.
     */
    private fun Intent.info() = component!!.className to extras?.let { b -> b.keySet().associateWith { b.get(it) } }

    /** Opens the help intent and checks the entries and text of the given mode. */
    private fun helpShows(intent: Intent, tv: Boolean): ActivityHelpBinding {
        val help = launch(HelpActivity::class.java, intent)
        // The binding is taken from the first child of the content view.
        val b = DataBindingUtil.getBinding<ActivityHelpBinding>(help.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        // Conversation mode shows the own-voice and testimonial entries and hides reactions; TV
        // mode does the reverse.
        val conv = if (tv) View.GONE else View.VISIBLE
        val tvOnly = if (tv) View.VISIBLE else View.GONE
        listOf(b.helpOwnVoiceTitle, b.helpOwnVoiceIcon, b.helpTestimonialTitle, b.helpTestimonialIcon).forEach { assertEquals(conv, it.visibility) }
        listOf(b.helpReactionsTitle, b.helpReactionsIcon).forEach { assertEquals(tvOnly, it.visibility) }
        val text = if (tv) R.string.help_instructions_description_tv else R.string.help_instructions_description_conversation
        assertEquals(app.getString(text), b.helpInstructionsDescription.text.toString())
        return b
    }

    @Test
    fun helpFromMenuStatusTextAndSettingsShowsTheSavedMode() {
        // MainActivityTest shows that a first launch of MainActivity asks for onboarding; marking
        // it shown keeps the MainActivity launched below on its own screen.
        OnboardingPrefs.markShown(app)
        val settings = launch(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java))
        val prefs = settings.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        // With no Mode saved yet, help opened from this preference shows the conversation layout.
        prefs.findPreference<Preference>("Help")!!.performClick()
        helpShows(next(), tv = false)

        // commit writes synchronously, so the next click already reads TV.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Mode", "TV").commit()
        prefs.findPreference<Preference>("Help")!!.performClick()
        helpShows(next(), tv = true)
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java))
        // PopupMenu supplies a real Menu for the activity to inflate its options into.
        val menu = PopupMenu(main, null).menu
        main.onCreateOptionsMenu(menu)
        main.onOptionsItemSelected(menu.findItem(R.id.action_help))
        helpShows(next(), tv = true)
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The main fragment's status text is a third way into help.
        DataBindingUtil.getBinding<FragmentStartBinding>(fragment.requireView())!!.statusText.performClick()
        helpShows(next(), tv = true)
    }

    @Test
    fun eachHelpEntryOpensItsPage() {
        // The plain newIntent, with no Mode saved, shows the conversation layout.
        val b = helpShows(HelpActivity.newIntent(app), tv = false)
        val entries = mapOf(
            b.helpFaqTitle to WebViewActivity.newFaqIntent(app),
            b.helpFeedbackDescription to WebViewActivity.newFeedbackIntent(app),
            b.helpOwnVoiceTitle to WebViewActivity.newHearOwnVoiceIntent(app),
            b.helpLiveChatTitle to WebViewActivity.newChatSupportIntent(app),
            b.helpSpeechTestTitle to VideoActivity.newSpeechInNoiseIntent(app),
            b.helpReactionsTitle to VideoActivity.newUserReactionsIntent(app),
            b.helpTestimonialDescription to VideoActivity.newTestimonialIntent(app),
            b.helpInstructionsTitle to Intent(app, OnboardingActivity::class.java))
        // Each click must start exactly the intent that the factory builds: the same class and the
        // same extras.
        entries.forEach { (view, expected) ->
            view.performClick()
            assertEquals(expected.info(), next().info())
        }
    }

    @Test
    fun webPageLoadsInsideWithJavaScriptAndCloses() {
        val page = launch(WebViewActivity::class.java, WebViewActivity.newFaqIntent(app))
        val view = page.findViewById<WebView>(R.id.webview)
        val web = shadowOf(view)
        // The page address travels in the PageUrl extra and is loaded as given.
        assertEquals(WebViewActivity.newFaqIntent(app).getStringExtra("PageUrl"), web.lastLoadedUrl)
        assertTrue(view.settings.javaScriptEnabled)
        // True means the client handles the URL itself, and lastLoadedUrl shows it loaded it into
        // the same WebView instead of leaving the app.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "https://other.example/x"))
        assertEquals("https://other.example/x", web.lastLoadedUrl)
        page.findViewById<View>(R.id.close).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun chatSupportHasNoCloseButton() {
        val page = launch(WebViewActivity::class.java, WebViewActivity.newChatSupportIntent(app))
        // The chat page hides its close button.
        assertEquals(View.GONE, page.findViewById<View>(R.id.close).visibility)
    }

    /**
     * Depth-first search that returns the first WebView in a view tree, checking the view itself
     * first.
     */
    private fun webIn(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webIn(g.getChildAt(it)) } }

    @Test
    fun videoFollowsTheActivityAndLoadsItsIdFromTheStartWhenReady() {
        // setup runs create, start and resume.
        val video = Robolectric.buildActivity(VideoActivity::class.java, VideoActivity.newUserReactionsIntent(app)).setup()
        // The player starts its page once the network is reported up.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        val player = webIn(video.get().findViewById(R.id.third_party_player_view))!!
        // The page's script reports readiness through the player's own bridge.
        (shadowOf(player).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge).sendReady()
        idle()
        // Readiness makes the player load a video id starting at second 0.0, sent to the page as a
        // javascript: URL.
        assertEquals("javascript:loadVideo('9DFLSVfcxqI', 0.0)", shadowOf(player).lastLoadedUrl)
        // Pausing and stopping the activity pauses the video, and destroying it destroys the
        // player's WebView.
        video.pause().stop()
        idle()
        assertEquals("javascript:pauseVideo()", shadowOf(player).lastLoadedUrl)
        video.destroy()
        assertTrue(shadowOf(player).wasDestroyCalled())
    }
}
