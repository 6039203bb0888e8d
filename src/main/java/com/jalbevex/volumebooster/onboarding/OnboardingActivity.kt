/*
 * Runs onboarding as a chain of fragment pages in one frame: each page posts a fragment result
 * under a fixed key, and the activity's listener for that key replaces the frame with the next
 * page. After Page2 the flow splits into a conversation branch (3a, 4a, 5a) and a TV branch (3b,
 * 4b), rejoins at Page6, and may pass through a record-audio permission step before Page8. Page8
 * records completion, reports it and finishes with an OK result.
 */
package com.jalbevex.volumebooster.onboarding

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.analytics.AnalyticsProvider
import com.jalbevex.volumebooster.util.PermissionHelper
import com.jalbevex.volumebooster.onboarding.pages.Page1Fragment
import com.jalbevex.volumebooster.onboarding.pages.Page2Fragment
import com.jalbevex.volumebooster.onboarding.pages.Page3aFragment
import com.jalbevex.volumebooster.onboarding.pages.Page3bFragment
import com.jalbevex.volumebooster.onboarding.pages.Page4aFragment
import com.jalbevex.volumebooster.onboarding.pages.Page4bFragment
import com.jalbevex.volumebooster.onboarding.pages.Page5aFragment
import com.jalbevex.volumebooster.onboarding.pages.Page6Fragment
import com.jalbevex.volumebooster.onboarding.pages.Page7Fragment
import com.jalbevex.volumebooster.onboarding.pages.Page8Fragment

class OnboardingActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; only the Page7Finished listener launches it, and fragment results
     * reach that listener only after onCreate has returned.
     */
    private lateinit var requestPermission: ActivityResultLauncher<String>
    private val tracker = AnalyticsProvider.getTracker(this)

    companion object {
        // Sets no extras, so the "override" extra that the Page6 listeners check is absent unless
        // the caller adds it.
        fun createIntent(context: Context): Intent {
            return Intent(context, OnboardingActivity::class.java)
        }
    }

    /**
     * All pushed pages share one back-stack name and Back pops one page at a time, so Back on
     * Page4b shows Page3b again.
     */
    private fun showFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.onboarding_frame, fragment)
        if (addToBackStack) transaction.addToBackStack("onboarding")
        transaction.commit()
    }

    /**
     * Each key must match the one the page passes to setFragmentResult. Listeners are bound to
     * this activity's lifecycle, so a result is delivered only while the activity is at least
     * started.
     */
    private fun registerFragmentResultListeners() {
        supportFragmentManager.setFragmentResultListener("Page1Finished", this) { _, _ ->
            showFragment(Page2Fragment())
        }
        supportFragmentManager.setFragmentResultListener("ChooseConversation", this) { _, _ ->
            showFragment(Page3aFragment())
        }
        supportFragmentManager.setFragmentResultListener("ChooseTV", this) { _, _ ->
            showFragment(Page3bFragment())
        }
        supportFragmentManager.setFragmentResultListener("Page3aFinished", this) { _, _ ->
            showFragment(Page4aFragment())
        }
        supportFragmentManager.setFragmentResultListener("Page3bFinished", this) { _, _ ->
            showFragment(Page4bFragment())
        }
        supportFragmentManager.setFragmentResultListener("Page4aFinished", this) { _, _ ->
            showFragment(Page5aFragment())
        }
        // Both branches end on Page6. The "override" intent extra is only forwarded as an
        // argument, which makes Page6 read it instead of AudioRouting.
        supportFragmentManager.setFragmentResultListener("Page4bFinished", this) { _, _ ->
            val fragment = Page6Fragment()
            if (intent.hasExtra("override"))
                fragment.arguments = Bundle().apply { putBoolean("override", true) }
            showFragment(fragment)
        }
        supportFragmentManager.setFragmentResultListener("Page5aFinished", this) { _, _ ->
            val fragment = Page6Fragment()
            if (intent.hasExtra("override"))
                fragment.arguments = Bundle().apply { putBoolean("override", true) }
            showFragment(fragment)
        }
        supportFragmentManager.setFragmentResultListener("Page6Finished", this) { _, _ ->
            val fragment = if (PermissionHelper.hasRecordAudioPermission(this)) {
                Page8Fragment()
            } else {
                Page7Fragment()
            }
            showFragment(fragment)
        }
        supportFragmentManager.setFragmentResultListener("Page7Finished", this) { _, _ ->
            requestPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
        // After markShown, OnboardingPrefs.shouldShow returns false; the autoStart extra goes back
        // to the caller that started this activity for a result.
        supportFragmentManager.setFragmentResultListener("Page8Finished", this) { _, _ ->
            OnboardingPrefs.markShown(this)
            tracker.onOnboardingCompleted()
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("autoStart", true)
            })
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        registerFragmentResultListeners()
        // The first page is not added to the back stack, so Back on Page1 leaves the activity
        // instead of showing an empty frame. A recreated activity keeps its restored pages.
        if (savedInstanceState == null) showFragment(Page1Fragment(), false)

        // The launcher is registered in onCreate because registration must happen before the
        // activity is started. On denial nothing is shown and the user stays on Page7, whose
        // button launches the request again.
        requestPermission = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                showFragment(Page8Fragment())
            }
        }

        tracker.onOnboardingStarted()
    }
}
