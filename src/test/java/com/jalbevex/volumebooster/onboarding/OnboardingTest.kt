/*
 * Runs the onboarding flow under Robolectric from start to finish. MainActivity starts
 * OnboardingActivity for a result. The test builds that activity from the requested intent, clicks
 * through its pages with tap, then returns its result to MainActivity by hand. Page 6 checks for
 * an output device on a Timer thread, so awaitNext waits in real time and idles the main looper
 * between checks. Microphone prompts are answered by replaying the last request through
 * onRequestPermissionsResult. The engine service is registered with the shadow application before
 * MainActivity binds to it.
 */
package com.jalbevex.volumebooster.onboarding

import android.Manifest.permission.RECORD_AUDIO
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import android.view.View
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.engine.ChatableEngineService
import com.jalbevex.volumebooster.main.MainActivity
import com.jalbevex.volumebooster.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * Robolectric gives each test a fresh application, so permission grants and system services
     * set on it reach only the activities built in the same test.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Clicks and results post work to the main looper, so nothing they trigger is visible until
     * this runs the queued tasks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Identifies the current page by the simple class name of the fragment in onboarding_frame;
     * the !! fails the test if the frame is empty.
     */
    private fun OnboardingActivity.page() =
        supportFragmentManager.findFragmentById(R.id.onboarding_frame)!!.javaClass.simpleName

    /**
     * Idling after each click makes each following id belong to the page the previous click just
     * showed.
     */
    private fun OnboardingActivity.tap(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick(); idle() }

    /** Page 6 polls on a Timer thread: start from the opposite state and wait for a tick to set it. */
    private fun OnboardingActivity.awaitNext(shown: Boolean) {
        val next = findViewById<View>(R.id.onboarding_6_button)
        next.visibility = if (shown) View.INVISIBLE else View.VISIBLE
        // The deadline is 5000 ms of wall-clock time; each round sleeps 50 ms and then idles, so
        // the loop makes at most about 100 checks.
        val end = System.currentTimeMillis() + 5000
        while ((next.visibility == View.VISIBLE) != shown && System.currentTimeMillis() < end) {
            Thread.sleep(50); idle()
        }
        // If the deadline passes first, these asserts fail and report the state actually shown;
        // the spinner must always be the inverse of the Next button.
        assertEquals(shown, next.visibility == View.VISIBLE)
        assertEquals(!shown, findViewById<View>(R.id.onboarding_6_spinner).visibility == View.VISIBLE)
    }

    /**
     * Checks that only RECORD_AUDIO was asked for. A grant is set on the shadow application before
     * the callback, so any permission check the activity makes afterwards sees it. A denial leaves
     * it ungranted.
     */
    private fun OnboardingActivity.answerPermission(result: Int) {
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(listOf(RECORD_AUDIO), request.requestedPermissions.toList())
        if (result == PERMISSION_GRANTED) shadowOf(app).grantPermissions(RECORD_AUDIO)
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idle()
    }

    /** The main screen is built at once on a launch that skips onboarding, else after its result. */
    private fun mainFragment(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.fragment_container) as MainFragment

    @Test
    fun firstLaunchRunsOnboardingThenAutoStartsTheEngine() {
        // If an earlier test loaded the engine, the start reads the output buffer size, which
        // Robolectric does not report: the throw would kill the service thread.
        shadowOf(app).setSystemService(Context.AUDIO_SERVICE, object : AudioManager(app) {
            // Only this key gets the fixed "192"; every other property comes from the normal
            // AudioManager.
            override fun getProperty(key: String) =
                if (key == PROPERTY_OUTPUT_FRAMES_PER_BUFFER) "192" else super.getProperty(key)
        })
        // The service is created first and its binder registered under its ComponentName.
        // MainActivity's bind therefore reaches this same instance, whose foreground notification
        // the test reads at the end.
        val controller = Robolectric.buildService(ChatableEngineService::class.java).create()
        val service = controller.get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ChatableEngineService::class.java), service.onBind(null))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This carries the intent and request code that receiveResult needs later to route the
        // onboarding result back.
        val asked = shadowOf(main).nextStartedActivityForResult
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, asked.intent).setup().get()
        // The conversation path goes through pages 1, 2, 3a, 4a and 5a to reach page 6.
        onboarding.tap(R.id.onboarding_1_button, R.id.onboarding_2_button_conversation, R.id.onboarding_3a_button,
            R.id.onboarding_4a_button, R.id.onboarding_5a_button)
        assertEquals("Page6Fragment", onboarding.page())
        // No headphones are connected yet, so page 6 keeps the spinner up and hides Next.
        onboarding.awaitNext(false)
        val headphones = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()
        shadowOf(onboarding.getSystemService(AudioManager::class.java)).addOutputDevice(headphones, false)
        onboarding.awaitNext(true)
        // The page 7 button asks for the microphone. After a denial the page stays put, and a
        // second tap asks again.
        onboarding.tap(R.id.onboarding_6_button, R.id.onboarding_7_button)
        onboarding.answerPermission(PERMISSION_DENIED)
        assertEquals("Page7Fragment", onboarding.page())
        onboarding.tap(R.id.onboarding_7_button)
        onboarding.answerPermission(PERMISSION_GRANTED)
        assertEquals("Page8Fragment", onboarding.page())
        onboarding.tap(R.id.onboarding_8_button)
        // Onboarding is marked as done as soon as page 8 finishes, before MainActivity gets the
        // result.
        assertTrue(onboarding.isFinishing)
        assertFalse(OnboardingPrefs.shouldShow(app))

        // Robolectric does not pass results between activities, so the result is handed to
        // MainActivity explicitly.
        shadowOf(main).receiveResult(asked.intent, shadowOf(onboarding).resultCode, shadowOf(onboarding).resultIntent)
        idle()
        assertTrue(mainFragment(main).requireArguments().getBoolean("autoStart"))
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // A second launch skips onboarding and builds its fragment with no arguments, so autoStart
        // goes only to the launch that followed onboarding.
        assertNull(mainFragment(Robolectric.buildActivity(MainActivity::class.java).setup().get()).arguments)
        controller.destroy() // the main screens left open here no longer reach the shared engine
    }

    @Test
    fun tvPathWithOverrideAndMicrophoneGrantedGoesStraightTo8() {
        // The microphone is granted in advance, so the permission page is never needed.
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        // The intent comes from createIntent with "override" set to true, not from MainActivity as
        // in the first test.
        val intent = OnboardingActivity.createIntent(app).putExtra("override", true)
        val controller = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup()
        controller.get().tap(R.id.onboarding_1_button, R.id.onboarding_2_button_tv)
        // Recreating the activity must keep Page3bFragment rather than going back to page 1.
        val onboarding = controller.recreate().get() // e.g. a rotation keeps the page
        assertEquals("Page3bFragment", onboarding.page())
        assertNotNull(onboarding.findViewById<View>(R.id.onboarding_3b_video))
        onboarding.tap(R.id.onboarding_3b_button, R.id.onboarding_4b_button)
        // The TV path goes from 4b straight to page 6, skipping page 5.
        assertEquals("Page6Fragment", onboarding.page())
        // In this test Next appears without any output device being added.
        onboarding.awaitNext(true)
        onboarding.tap(R.id.onboarding_6_button)
        assertEquals("Page8Fragment", onboarding.page())
    }

    @Test
    fun backOnOnboardingFinishesMainAndTheLegacyFlagSkipsIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val asked = shadowOf(main).nextStartedActivityForResult
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, asked.intent).setup().get()
        // Backing out of the first page produces a result that makes MainActivity finish.
        // shouldShow stays true, so the next launch asks again.
        onboarding.onBackPressed()
        shadowOf(main).receiveResult(asked.intent, shadowOf(onboarding).resultCode, shadowOf(onboarding).resultIntent)
        idle()
        assertTrue(main.isFinishing)
        assertTrue(OnboardingPrefs.shouldShow(app))

        // Writing false under "onboarding" in the "onboarding" preferences file makes the next
        // launch skip onboarding, so its fragment is built at once with no arguments.
        app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboarding", false).commit()
        assertNull(mainFragment(Robolectric.buildActivity(MainActivity::class.java).setup().get()).arguments)
    }
}
