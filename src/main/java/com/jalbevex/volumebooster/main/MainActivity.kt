/*
 * Hosts the main screen and drives a separate engine service purely by command intents: Create in
 * onCreate, Stop on pause and on some errors, Restart for others, and Shutdown in onDestroy. A
 * native library loaded at construction is attached in onResume and detached in onPause. Error
 * codes arrive through onEngineError, which is kept for native callers. On first run the
 * onboarding screen is launched for a result before the fragment, audio permission request, rating
 * prompt and analytics are set up. Hardware volume keys compute a clamped music level and pass it
 * through the view model, whose observer applies it to AudioManager.
 */
package com.jalbevex.volumebooster.main

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.annotation.Keep
import com.getkeepsafe.relinker.ReLinker
import hotchemi.android.rate.AppRate
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.activities.BaseActivity
import com.jalbevex.volumebooster.analytics.AnalyticsProvider
import com.jalbevex.volumebooster.engine.ChatableEngineService
import com.jalbevex.volumebooster.util.PermissionHelper
import com.jalbevex.volumebooster.help.HelpActivity
import com.jalbevex.volumebooster.onboarding.OnboardingActivity
import com.jalbevex.volumebooster.onboarding.OnboardingPrefs
import com.jalbevex.volumebooster.settings.SettingsActivity
import kotlin.math.max
import kotlin.math.min

class MainActivity : BaseActivity() {
    // Cross file JNI access
    private external fun setupNativeHandler()
    private external fun teardownNativeHandler()

    init {
        // Native library backing the external functions
        ReLinker.loadLibrary(this, "hearing_ai")
    }

    private val viewModel: MainViewModel by viewModels()

    /**
     * Launched with null input, it reports true only when the returned intent has autoStart set to
     * true; a missing intent, such as after a back press, gives false.
     */
    private class OnboardingContract : ActivityResultContract<Unit?, Boolean>() {
        override fun createIntent(context: Context, input: Unit?) = OnboardingActivity.createIntent(context)

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return intent?.getBooleanExtra("autoStart", false) ?: false
        }
    }

    private val onboardingContract = OnboardingContract()

    /**
     * Keeps state-1 errors to one dialog at a time. Only the neutral button clears it, so leaving
     * the dialog through the Settings button or any other way keeps it true and hides later
     * dialogs for this activity instance.
     */
    private var disconnectWarningShown = false
    /**
     * Runs at most once per onCreate, either at once or from the onboarding callback. The
     * autoStart argument reaches the fragment only when true, so otherwise the fragment sees the
     * key absent.
     */
    private fun setupMainUi(autoStart: Boolean) {
        val fragment = MainFragment()
        if (autoStart) {
            fragment.arguments = Bundle().apply {
                putBoolean("autoStart", true)
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
        PermissionHelper.requestRecordAudioPermission(this)
        // Apply the requested volume to the music stream
        viewModel.volumeLevel.observe(this) {
            val audioManager = getSystemService(AudioManager::class.java)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, it, 0)
        }
        // The chained calls run in the order install days, launch times, remind interval, then
        // monitor; the numeric arguments are passed through as they stand.
        AppRate.with(this).apply {
            setInstallDays(1)
            setLaunchTimes(3)
            setRemindInterval(4)
            monitor()
        }
        AppRate.showRateDialogIfMeetsConditions(this)

        AnalyticsProvider.getTracker(this).apply {
            startTracking()
            onSessionStarted()
        }
    }

    @Keep // Used by the native library
    private fun onEngineError(state: Int, contentText: String) {
        Log.e("MainActivity", "onEngineError called with $state and $contentText")
        runOnUiThread {
            when (state) {
                1 -> {
                    Intent(this, ChatableEngineService::class.java).apply {
                        putExtra("Command", "com.jalbevex.volumebooster.command.Stop")
                        startService(this)
                    }
                    if (!disconnectWarningShown) {
                        disconnectWarningShown = true
                        AlertDialog.Builder(this)
                            .setTitle(contentText)
                            .setMessage(getString(R.string.disconnect_useless_headphones))
                            .setPositiveButton(R.string.settings) { _, _ ->
                                startActivity(Intent(this, SettingsActivity::class.java))
                            }
                            .setNeutralButton("Ok") { dialog: DialogInterface, _ ->
                                dialog.dismiss()
                                disconnectWarningShown = false
                            }
                            .show()
                    }
                }
                2 -> {
                    Intent(this, ChatableEngineService::class.java).apply {
                        putExtra("Command", "com.jalbevex.volumebooster.command.Stop")
                        startService(this)
                    }
                    Log.e("MainActivity", "Audio glitchings detected.")
                    Toast.makeText(this, "Audio glitchings detected", Toast.LENGTH_LONG).show()
                }
                3 -> {
                    Log.e("MainActivity", "Too many AI tasks running.")
                    Toast.makeText(this, "Too many AI tasks running. Restarting in Economy Mode", Toast.LENGTH_LONG).show()
                    restartEngine(true)
                }
                4 -> {
                    Log.e("MainActivity", "Too many audio silence paddings.")
                    Toast.makeText(this, "Too many audio silence paddings. Restarting in Economy Mode", Toast.LENGTH_LONG).show()
                    restartEngine(true)
                }
                5 -> {
                    Log.e("MainActivity", "AI transitioned to a bad state. Restarting...")
                    restartEngine()
                }
            }
        }
    }

    @Keep
    private fun restartEngine(economyMode: Boolean = false) {
        Intent(this, ChatableEngineService::class.java).apply {
            putExtra("Command", "com.jalbevex.volumebooster.command.Restart")
            if (economyMode) {
                putExtra("StartInEconomyMode", true)
            }
            startService(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Sent before the onboarding check, so the service is told to create even if this activity
        // later finishes from onboarding.
        Intent(this, ChatableEngineService::class.java).apply {
            putExtra("Command", "com.jalbevex.volumebooster.command.Create")
            startService(this)
        }

        // The main UI is built only after the onboarding result arrives when onboarding is still
        // to be shown; otherwise it is built immediately without auto-start.
        if (OnboardingPrefs.shouldShow(this)) {
            // Registered during onCreate, which the result API requires. The callback checks the
            // prefs again: if onboarding still wants to show, the activity finishes instead of
            // building the main UI.
            registerForActivityResult(onboardingContract) { autoStart: Boolean ->
                if (OnboardingPrefs.shouldShow(this)) {
                    finish()
                } else {
                    setupMainUi(autoStart)
                }
            }.launch(null)
        } else {
            setupMainUi(false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onDestroy() {
        // Shutdown is sent before the view model releases its billing client.
        Intent(this, ChatableEngineService::class.java).apply {
            putExtra("Command", "com.jalbevex.volumebooster.command.Shutdown")
            startService(this)
        }
        viewModel.release()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.action_help -> {
                startActivity(HelpActivity.newIntentWithCurrentMode(this))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each volume key is consumed and moves the music level one step, clamped to the range 0 to
     * max: at 15 of max 15, up stays 15; at 0, down stays 0. The level is applied only through the
     * observer that setupMainUi registers, so keys pressed before that step change nothing
     * audible.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val audioManager = getSystemService(AudioManager::class.java)
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                val newVolume = min(
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
                viewModel.setVolume(newVolume)
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                val newVolume = max(
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, 0)
                viewModel.setVolume(newVolume)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Pairs with onResume, so the native handler is attached only between resume and pause; the
     * engine is stopped first and then the handler is torn down.
     */
    override fun onPause() {
        super.onPause()
        // Turn off the engine service
        Intent(this, ChatableEngineService::class.java).apply {
            putExtra("Command", "com.jalbevex.volumebooster.command.Stop")
            startService(this)
        }
        teardownNativeHandler()
    }

    override fun onResume() {
        super.onResume()
        setupNativeHandler()
    }
}
