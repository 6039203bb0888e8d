/*
 * Checks that MainActivity, on a first launch with fresh preferences, asks for OnboardingActivity
 * through a start for result.
 */
package com.jalbevex.volumebooster.main

import com.jalbevex.volumebooster.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun firstLaunchAsksForOnboarding() {
        // setup runs the activity through create, start and resume, so the onboarding request has
        // already been made when the shadow is read.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(OnboardingActivity::class.java.name, started.intent.component!!.className)
    }
}
