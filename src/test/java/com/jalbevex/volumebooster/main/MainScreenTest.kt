/*
 * Runs MainActivity against a real ChatableEngineService that Robolectric builds. bindService is
 * answered with that service's binder, and run() hands the start commands MainActivity sends to
 * onStartCommand. Each test puts the repositories, settings and engine into a known state in
 * setUp, launches the screen, presses buttons or moves bars, then checks the engine, the
 * repositories, the binding's views, toasts, dialogs and started activities. The engine works on
 * the service's own HandlerThread, whose looper run() idles along with the main one. The boost
 * bar's debouncer runs on a Timer thread that debounced() waits out.
 */
package com.jalbevex.volumebooster.main

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Environment
import android.os.HandlerThread
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.StoreStandIn
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.binding.FragmentStartBinding
import com.jalbevex.volumebooster.e.PrefsUsageRepository
import com.jalbevex.volumebooster.engine.ChatableEngine
import com.jalbevex.volumebooster.engine.ChatableEngineService
import com.jalbevex.volumebooster.engine.EngineState
import com.jalbevex.volumebooster.engine.SharedPreferencesEngineRepository
import com.jalbevex.volumebooster.onboarding.OnboardingPrefs
import com.jalbevex.volumebooster.settings.SharedPreferencesSettings
import com.jalbevex.volumebooster.subscription.SharedPrefsSubscriptionRepository
import com.jalbevex.volumebooster.subscription.SubscriptionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.Timer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.timerTask

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = shadowOf(Looper.getMainLooper())
    private val usage = PrefsUsageRepository.get(app)
    private val engine = SharedPreferencesEngineRepository.get(app)
    /**
     * The SharedPreferences inside the settings object, read by reflection so tests can write raw
     * setting values that the app then reads.
     */
    private val prefs: SharedPreferences = ReflectionHelpers.getField(SharedPreferencesSettings.get(app), "preferences")
    private lateinit var services: ServiceController<ChatableEngineService>
    private lateinit var service: ChatableEngineService
    private lateinit var ctrl: ActivityController<MainActivity>
    private lateinit var b: FragmentStartBinding

    // A device that reports its output buffer size (Robolectric reports none)
    private val audio = object : AudioManager(app) {
        // 192 is the only value this device reports for frames per buffer; the config test expects
        // it in framesPerBuffer.
        override fun getProperty(key: String) =
            if (key == PROPERTY_OUTPUT_FRAMES_PER_BUFFER) "192" else super.getProperty(key)
    }

    @Before
    fun setUp() {
        // Installed before anything is launched, so the activity and the service both get this
        // AudioManager.
        shadowOf(app).setSystemService(Context.AUDIO_SERVICE, audio)
        // Resets settings, usage, engine state, AI volume, subscription, the running engine and
        // the onboarding flag, so each test starts from the same state whatever an earlier test
        // left behind.
        prefs.edit().clear().commit()
        usage.startResetPeriod()
        usage.resetUsage()
        engine.setState(EngineState.OFF)
        engine.setAiVolume(20)
        StoreStandIn.paid()
        SharedPrefsSubscriptionRepository.get(app).setStatus(SubscriptionStatus.NOT_SUBSCRIBED)
        ChatableEngine.stopEngine()
        OnboardingPrefs.markShown(app)
        // Only create is run on the service; its binder is handed out by hand below.
        services = Robolectric.buildService(ChatableEngineService::class.java).create()
        service = services.get()
        // From here on, any bindService for this component connects straight to this service
        // instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ChatableEngineService::class.java), service.onBind(null))
    }

    /** Left open, the screen goes on observing the shared repositories and its service on driving the engine. */
    @After
    fun closeScreenAndService() {
        // ctrl is set only by launch, so tests that never launch skip the close.
        if (::ctrl.isInitialized) ctrl.close()
        services.destroy()
    }

    private fun launch(): MainActivity {
        ctrl = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Launching sends a Create command first; peek leaves it queued for run() to deliver.
        assertEquals("com.jalbevex.volumebooster.command.Create", shadowOf(app).peekNextStartedService().getStringExtra("Command"))
        run()
        // The fragment's binding is found through the start button's view.
        b = DataBindingUtil.findBinding(ctrl.get().findViewById(R.id.start_button)!!)!!
        return ctrl.get()
    }

    /** Hands the commands MainActivity sent to the service and lets the engine thread and the screen run. */
    private fun run() {
        // Repeated because a command can post engine work that updates the screen, and a screen
        // update can send another command.
        repeat(3) {
            // Delivers every queued start-service intent in order; the loop ends at the first
            // null.
            while (true) service.onStartCommand(shadowOf(app).nextStartedService ?: break, 0, 1)
            engineLooper().idle()
            main.idle()
        }
    }

    /**
     * The service's HandlerThread is read by reflection so that its looper can be idled from the
     * test thread.
     */
    private fun engineLooper() = shadowOf(ReflectionHelpers.getField<HandlerThread>(service, "serviceThread").looper)

    /** Waits for the boost bar's debouncer: its Timer thread runs its tasks one by one in time order. */
    private fun debounced() {
        val fragment = ctrl.get().supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        val done = CountDownLatch(1)
        // The Timer runs its tasks in time order on one thread, so a task due in 400 ms runs after
        // any boost task the Debouncer already queued. The await fails the test after 10 seconds.
        ReflectionHelpers.getField<Timer>(ReflectionHelpers.getField(fragment, "aiVolumeDebouncer"), "timer")
            .schedule(timerTask { done.countDown() }, 400)
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    /**
     * Class name of the next started activity, or null when none was started.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun startAndStopDriveTheEngineAndTheScreen() {
        launch()
        // Executing a fresh binding that has no view model must not throw.
        FragmentStartBinding.inflate(ctrl.get().layoutInflater, null, false).executePendingBindings() // no view model yet
        assertEquals(EngineState.OFF, engine.state.value)
        assertTrue(b.startButton.isEnabled && b.stopButton.isEnabled)
        assertEquals(View.GONE, b.headerGroup.visibility)
        // Holding the engine looper keeps the start work queued, so the in-between state can be
        // seen: progress bar shown and both buttons disabled.
        engineLooper().pause()
        b.startButton.performClick()
        main.idle()
        assertEquals(View.VISIBLE, b.testProgressBar.visibility)
        assertFalse(b.startButton.isEnabled || b.stopButton.isEnabled)
        engineLooper().unPause()
        // Once the engine thread runs, the engine is running, the header shows, the progress bar
        // hides and both buttons are enabled again.
        run()
        assertTrue(ChatableEngine.isEngineRunning)
        assertEquals(View.VISIBLE, b.headerGroup.visibility)
        assertEquals(View.GONE, b.testProgressBar.visibility)
        assertTrue(b.startButton.isEnabled && b.stopButton.isEnabled)
        b.stopButton.performClick()
        run()
        assertFalse(ChatableEngine.isEngineRunning)
        assertEquals(View.GONE, b.headerGroup.visibility)
        // a broadcast message is shown
        LocalBroadcastManager.getInstance(app).sendBroadcast(
            Intent("com.jalbevex.volumebooster.action.EngineStateUpdated")
                .putExtra("CurrentState", "OFF").putExtra("Message", "No engine"))
        main.idle()
        // The receiver shows any Message extra as a long toast.
        assertEquals("No engine", ShadowToast.getTextOfLatestToast())
        // pause sends Stop; Shutdown on destroy does nothing while the engine runs
        b.startButton.performClick()
        run()
        ctrl.pause().stop()
        run()
        assertFalse(ChatableEngine.isEngineRunning)
        // The engine is started again directly on the service after the screen has stopped, so the
        // destroy below finds it running.
        service.startEngine()
        run()
        ctrl.destroy()
        val shutdown = shadowOf(app).nextStartedService
        assertEquals("com.jalbevex.volumebooster.command.Shutdown", shutdown.getStringExtra("Command"))
        service.onStartCommand(shutdown, 0, 1)
        run()
        assertTrue(ChatableEngine.isEngineRunning && !shadowOf(service).isStoppedBySelf)
        // Once the engine is stopped, the same Shutdown command makes the service stop itself.
        service.stopEngine()
        service.onStartCommand(shutdown, 0, 1)
        run()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /**
     * buildConfig is private and takes a ContextWrapper and a nullable Boolean economy override,
     * so it is reached by reflection.
     */
    private val buildConfig = ChatableEngineService::class.java.getDeclaredMethod(
        "buildConfig", android.content.ContextWrapper::class.java, java.lang.Boolean::class.java).apply { isAccessible = true }

    private fun config(economy: Boolean? = null) = buildConfig.invoke(service, app, economy) as ChatableEngine.EngineConfig

    /**
     * The device's type and id are written into its port by reflection; the type is first
     * converted to the internal input form that the port stores.
     */
    private fun device(type: Int, id: Int): AudioDeviceInfo = AudioDeviceInfoBuilder.newBuilder().build().also {
        val port = ReflectionHelpers.getField<Any>(it, "mPort")
        ReflectionHelpers.setField(port, "mType", AudioDeviceInfo.convertDeviceTypeToInternalInputDevice(type))
        ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(port, "mHandle"), "mId", id)
    }

    @Test
    fun engineConfigFollowsSettingsDevicesAndRepository() {
        // Two built-in mics with ids 3 and 2, and a wired headset with id 9.
        shadowOf(audio).setInputDevices(listOf(device(AudioDeviceInfo.TYPE_BUILTIN_MIC, 3),
            device(AudioDeviceInfo.TYPE_BUILTIN_MIC, 2), device(AudioDeviceInfo.TYPE_WIRED_HEADSET, 9)))
        engine.setAiVolume(14)
        var c = config()
        // With defaults the config has rate 48000, hop 512, 192 frames from the audio object
        // above, start volume 14 from the repository, one channel at index 0, and input device 2
        // of the two built-in mics.
        assertEquals(listOf(48000, 512, 192, 14, 1, 0, 2),
            listOf(c.sampleRate, c.hopSize, c.framesPerBuffer, c.startVolume, c.channelCount, c.channelIndex, c.inputDeviceId))
        // An economy argument of true doubles the hop from 512 to 1024.
        assertEquals(1024, config(true).hopSize)
        // The EconomyMode setting does the same. The channel and device settings are stored as
        // strings and read back as numbers.
        prefs.edit().putBoolean("EconomyMode", true).putString("ChannelCount", "2").putString("ChannelIndex", "1")
            .putString("InputDeviceId", "7").commit()
        c = config()
        assertEquals(listOf(1024, 2, 1, 7), listOf(c.hopSize, c.channelCount, c.channelIndex, c.inputDeviceId))
        // With the external mic enabled, the wired headset's id 9 is used over the saved
        // InputDeviceId of 7.
        prefs.edit().putBoolean("ExternalMicEnabled", true).putString("InputDeviceId", "7").commit()
        assertEquals(9, config().inputDeviceId)
    }

    @Test
    fun freeMinutesCountDownWhileRunningThenStartOpensSubscription() {
        usage.setRemainingUsage(Duration.ofMillis(60_500))
        launch()
        b.startButton.performClick()
        run()
        // 60 500 ms shows as 2 free minutes, so a part minute counts as a whole one.
        assertEquals("2 free minutes left", b.leftLabel.text.toString())
        assertEquals("Resets in 30 days", b.rightLabel.text.toString())
        // Twenty seconds of running take 60 500 down to about 40 500 ms, which the label shows as
        // 1 minute.
        main.idleFor(Duration.ofSeconds(20))
        assertEquals(40_500.0, usage.getRemainingUsage().value!!.toMillis().toDouble(), 100.0)
        assertEquals("1 free minute left", b.leftLabel.text.toString())
        // Forty-five more seconds use up the rest, so the engine stops and the volume group hides.
        main.idleFor(Duration.ofSeconds(45))
        run()
        assertFalse(ChatableEngine.isEngineRunning)
        assertEquals(View.GONE, b.volumeGroup.visibility)
        // With no minutes left and no subscription, start opens SubscriptionActivity instead of
        // the engine.
        b.startButton.performClick()
        run()
        assertFalse(ChatableEngine.isEngineRunning)
        assertEquals("com.jalbevex.volumebooster.subscription.SubscriptionActivity", started())
    }

    @Test
    fun restartStopsAndStartsAgainAndStopEndsTheCount() {
        launch()
        b.startButton.performClick()
        run()
        // A Restart command with StartInEconomyMode leaves the engine running and the stored state
        // RUNNING.
        service.onStartCommand(Intent().putExtra("Command", "com.jalbevex.volumebooster.command.Restart")
            .putExtra("StartInEconomyMode", true), 0, 1)
        run()
        assertTrue(ChatableEngine.isEngineRunning)
        assertEquals(EngineState.RUNNING, engine.state.value)
        b.stopButton.performClick()
        run()
        val left = usage.getRemainingUsage().value
        // After stop, two minutes of main-looper time take nothing more off the budget.
        main.idleFor(Duration.ofMinutes(2))
        assertEquals(left, usage.getRemainingUsage().value)
    }

    @Test
    fun volumeKeysAndBarsReachStreamRepositoryAndLabel() {
        // Set on the custom AudioManager before launch, so the volume bar starts at 11.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0)
        val a = launch()
        assertEquals(11, b.volumeSeekBar.progress)
        val streams = a.getSystemService(AudioManager::class.java)!!
        val max = streams.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = ViewModelProvider(a)[MainViewModel::class.java].volumeLevel
        // With the stream already at its maximum, volume up is consumed and the view model reads
        // the maximum.
        streams.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0)
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null))
        assertEquals(max, volume.value)
        streams.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null))
        assertEquals(0, volume.value)
        // From 0, volume up raises the music stream to 1 once the main looper has run.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null))
        main.idle()
        assertEquals(1, streams.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(max, b.volumeSeekBar.maxValue)
        // Moving the volume bar to 9 sets the music stream to 9.
        b.volumeSeekBar.progress = 9
        main.idle()
        assertEquals(9, streams.getStreamVolume(AudioManager.STREAM_MUSIC))
        // Boost 12 reaches the engine repository only after the debounce.
        b.boostSeekBar.progress = 12
        debounced()
        main.idle()
        assertEquals(12, engine.aiVolume.value)
        // Balance 6 shows in the label as Gain: 6 dB.
        b.balanceSeekBar.progress = 6
        main.idle()
        assertEquals("Gain: 6 dB", b.balanceLabel.text.toString())
    }

    @Test
    fun recordingTestWritesInputAndOutputWaves() {
        // RecordingEnabled makes the test button usable, but only once the engine runs.
        prefs.edit().putBoolean("RecordingEnabled", true).commit()
        launch()
        assertFalse(b.testButton.isEnabled)
        b.startButton.performClick()
        run()
        assertTrue(b.testButton.isEnabled)
        b.testButton.performClick()
        run()
        b.boostSeekBar.progress = 0
        b.balanceSeekBar.progress = 6
        debounced()
        run()
        b.stopButton.performClick()
        run()
        // Recordings are saved as a pair in ChatableRecordings under external storage: an
        // _input.wav and an _output.wav with the same prefix, so sorting puts the input file
        // first.
        val files = File(Environment.getExternalStorageDirectory(), "ChatableRecordings").listFiles()!!.sorted()
        assertEquals(2, files.size)
        assertTrue(files[0].name.endsWith("_input.wav") && files[1].name.endsWith("_output.wav"))
        assertEquals(files[0].name.removeSuffix("_input.wav"), files[1].name.removeSuffix("_output.wav"))
        fun peak(f: File): Int {
            val buf = ByteBuffer.wrap(f.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
            // The data size field equals the file length minus the 44-byte header.
            assertEquals(f.length().toInt() - 44, buf.getInt(40))
            assertTrue(f.length() > 44)
            // Highest 16-bit sample in the data part.
            return (44 until f.length().toInt() step 2).maxOf { buf.getShort(it).toInt() }
        }
        // input: the stand-in tone at 0.25; output: boost 0 dB and balance 6 dB make it twice as loud
        assertEquals(8192.0, peak(files[0]).toDouble(), 20.0)
        // A gain of 6 dB is 10^(6/20) ≈ 1.995, and 8192 × 1.995 ≈ 16345.
        assertEquals(16345.0, peak(files[1]).toDouble(), 40.0)
        // a folder that cannot be written: the stop says so
        files.forEach { it.delete() }
        b.startButton.performClick()
        run()
        b.testButton.performClick()
        run()
        // The folder is replaced by a plain file of the same name, so saving at stop fails and a
        // toast says so.
        files[0].parentFile.apply { delete(); createNewFile() }
        b.stopButton.performClick()
        run()
        assertEquals("Could not save recordings", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun engineErrorsStopOrRestartTheEngine() {
        val a = launch()
        // onEngineError is private and takes an error code and a message. command() calls it and
        // returns the service intent it sent, or null if it sent none.
        val error = MainActivity::class.java.getDeclaredMethod("onEngineError", Int::class.java, String::class.java)
            .apply { isAccessible = true }
        fun command(state: Int): Intent? {
            error.invoke(a, state, "Headset without microphone")
            main.idle()
            return shadowOf(app).nextStartedService
        }
        val stop = "com.jalbevex.volumebooster.command.Stop"
        assertEquals(stop, command(1)!!.getStringExtra("Command"))
        assertEquals(stop, command(1)!!.getStringExtra("Command"))
        // Two code-1 errors in a row send Stop twice but show only one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        fun click(button: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick().also { main.idle() }
        // After the neutral button, another code-1 error shows a second dialog.
        click(AlertDialog.BUTTON_NEUTRAL)
        command(1)
        assertEquals(2, ShadowDialog.getShownDialogs().size)
        // The positive button opens SettingsActivity, and a further code-1 error then shows no new
        // dialog.
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals("com.jalbevex.volumebooster.settings.SettingsActivity", started())
        command(1)
        assertEquals(2, ShadowDialog.getShownDialogs().size)
        // Code 2 stops the engine and shows a glitch toast.
        assertEquals(stop, command(2)!!.getStringExtra("Command"))
        assertEquals("Audio glitchings detected", ShadowToast.getTextOfLatestToast())
        // Codes 3 and 4 restart the engine in economy mode; code 5 restarts it without economy
        // mode.
        for (state in listOf(3, 4, 5)) {
            val restart = command(state)!!
            assertEquals("com.jalbevex.volumebooster.command.Restart", restart.getStringExtra("Command"))
            assertEquals(state != 5, restart.getBooleanExtra("StartInEconomyMode", false))
        }
        // Code 6 sends no command to the service.
        assertNull(command(6))
    }
}
