/*
 * Runs the native hearing engine inside a bound foreground Android service and reports its
 * progress. Commands arrive as start intents or as calls through LocalBinder. Most lifecycle
 * commands broadcast an interim state such as LOADING or STARTING at once, then post the native
 * work to one audio-priority HandlerThread, so engine calls run one at a time in posting order.
 * Results go out through broadcastState, which queues the persisted state on the main thread and
 * sends a local broadcast with the current state, the previous state and an optional message.
 * startEngine puts the service in the foreground; a failed start, stopEngine or onDestroy takes it
 * out again.
 */
package com.jalbevex.volumebooster.engine

import android.app.PendingIntent
import android.app.Service
import android.content.ContextWrapper
import android.content.Intent
import android.media.AudioManager
import android.os.Binder
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Process

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.getkeepsafe.relinker.ReLinker
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.audio.AudioRouting
import com.jalbevex.volumebooster.main.MainActivity
import com.jalbevex.volumebooster.audio.WavWriter
import com.jalbevex.volumebooster.settings.AppSettings
import com.jalbevex.volumebooster.settings.SharedPreferencesSettings
import com.jalbevex.volumebooster.e.PrefsUsageRepository
import com.jalbevex.volumebooster.e.UsageTimer

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChatableEngineService : Service() {

    private lateinit var mainHandler: Handler
    /**
     * Every native call goes through this handler, so calls never overlap and run in the order
     * they were posted, off the main thread.
     */
    private lateinit var serviceHandler: Handler
    private lateinit var serviceThread: HandlerThread

    private lateinit var engineRepository: EngineRepository
    private lateinit var settingsRepository: AppSettings
    private lateinit var usageMeter: UsageTimer

    private val binder: IBinder = LocalBinder()

    init {
        // Loads the native engine library
        ReLinker.loadLibrary(this, "hearing_ai")
    }

    inner class LocalBinder : Binder() {
        fun getService(): ChatableEngineService = this@ChatableEngineService
    }

    override fun onCreate() {
        super.onCreate()
        mainHandler = Handler (getMainLooper())
        serviceThread = HandlerThread ("ChatableHandlerThread", Process.THREAD_PRIORITY_AUDIO)
        serviceThread.start()
        serviceHandler = Handler (serviceThread.looper)
        // Built here rather than in field initializers because they need the service as a Context,
        // which it only is once attached before onCreate.
        engineRepository = SharedPreferencesEngineRepository[this]
        settingsRepository = SharedPreferencesSettings[this]
        usageMeter = UsageTimer(PrefsUsageRepository[this])
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent, a missing Command extra or an unknown command does nothing.
        val command: String? = intent?.getStringExtra("Command")
        if (command != null) {
            when (command) {
                "com.jalbevex.volumebooster.command.Create" ->
                    createEngine()
                "com.jalbevex.volumebooster.command.Restart" ->
                    restartEngine(intent?.getBooleanExtra("StartInEconomyMode", false))
                "com.jalbevex.volumebooster.command.Stop" ->
                    stopEngine()
                "com.jalbevex.volumebooster.command.Shutdown" ->
                    shutdownEngine()
            }
        }
        // After the system kills the process, the service is not recreated with a null intent.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Returning true makes later binds call onRebind instead of onBind.
        return true
    }

    override fun onRebind(intent: Intent?) {
        // Posted behind any pending engine work, so a returning client learns that the engine is
        // running only after queued commands have finished.
        serviceHandler.post {
            if (ChatableEngine.isEngineRunning) {
                broadcastState(EngineState.RUNNING)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
        // Messages still queued on the thread are dropped, so engine work posted just before
        // destruction may never run.
        serviceThread.quit()
        usageMeter.stop()
    }

    fun setAiVolume(value: Int) {
        // LiveData needs the main thread for setValue, while the engine receives the value on the
        // service thread.
        mainHandler.post {
            engineRepository.setAiVolume(value)
        }
        serviceHandler.post (SetAiVolumeTask(value))
    }

    fun setOutputGain(value: Int) {
        // Passed on to the engine's applyInputGain inside the task.
        serviceHandler.post (SetOutputGainTask(value))
    }

    fun activateEngine() {
        serviceHandler.post (ActivateEngineTask)
    }

    fun deactivateEngine() {
        serviceHandler.post (DeactivateEngineTask)
    }

    fun startEngine(startInEconomyMode: Boolean? = null) {
        broadcastState(EngineState.STARTING)
        serviceHandler.post {
            if (!ChatableEngine.isLoaded) {
                broadcastState(EngineState.OFF, "Auralink engine not created")
                mainHandler.post { stopForeground(true) }
            } else if (ChatableEngine.startEngine(buildConfig(application, startInEconomyMode))) {
                broadcastState(EngineState.RUNNING)
                mainHandler.post {
                    // The usage timer is started and stopped on the main thread.
                    usageMeter.start()
                }
            } else {
                broadcastState(EngineState.OFF, "Could not start SoundSharp")
                mainHandler.post { stopForeground(true) }
            }
        }
        // Runs at once, before the engine has started; a failed start removes the notification
        // again, on the main thread after this call.
        showForegroundNotification()
    }

    fun startRecording() {
        // Broadcast before the native call runs; stopEngine later reads this state to decide
        // whether dump buffers are written.
        broadcastState(EngineState.RECORDING)
        serviceHandler.post (StartRecordingTask)
    }

    fun stopEngine() {
        val nextState: EngineState =
            if (engineRepository.state.value == EngineState.RECORDING) {
                EngineState.STOPPING_WITH_RECORDING
            } else {
                EngineState.STOPPING
            }
        broadcastState(nextState)
        usageMeter.stop()
        serviceHandler.post {
            // The message from a failed write is sent with the OFF broadcast; a plain stop sends
            // no message.
            val message = if (nextState == EngineState.STOPPING_WITH_RECORDING) writeRecordings() else null
            ChatableEngine.stopEngine()
            broadcastState(EngineState.OFF, message)
            stopForeground(true)
        }
    }

    private fun createEngine() {
        broadcastState(EngineState.LOADING)
        serviceHandler.post {
            // Short-circuit: initialize runs only when nothing is loaded yet, so a repeated Create
            // command does not load assets again.
            if (ChatableEngine.isLoaded || ChatableEngine.initialize(assets)) {
                // An engine that is still running from earlier reports RUNNING rather than OFF.
                if (ChatableEngine.isEngineRunning) {
                    broadcastState(EngineState.RUNNING)
                } else {
                    broadcastState(EngineState.OFF)
                }
            } else {
                broadcastState(EngineState.OFF, "Could not create Auralink engine")
            }
        }
    }

    private fun restartEngine(startInEconomyMode: Boolean?) {
        broadcastState(EngineState.STARTING)
        serviceHandler.post {
            // Runs on the service thread; startEngine posts its start work behind this task, so
            // the stop always finishes first, and STARTING is broadcast twice.
            ChatableEngine.stopEngine()
            startEngine(startInEconomyMode)
        }
    }

    private fun buildConfig(
        context: ContextWrapper,
        forceEconomyMode: Boolean?
    ): ChatableEngine.EngineConfig {
        val audioMgr =
            getSystemService(AUDIO_SERVICE) as AudioManager
        // The device's native output buffer size, passed to the engine as frames per buffer.
        val framesPerBurst = audioMgr
            .getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)
            .toInt()
        // The external-mic setting takes the first default device id. Otherwise the saved device
        // id is used, then the preferred device, then the first preferred id.
        val inputDev =
            if (settingsRepository.isExternalMicEnabled)
                AudioRouting.getDefaultDeviceIds(context).first
            else
                settingsRepository.inputDeviceId
                    ?: AudioRouting.pickPreferredDevice(context)?.id
                    ?: AudioRouting.getPreferredDeviceIds(context).first
        // Economy mode processes with the larger hop size
        val economyMode: Boolean =
            forceEconomyMode == true || settingsRepository.isEconomyMode
        return ChatableEngine.EngineConfig.Builder().apply {
            setAssetManager(assets)
            // A null or false from the caller defers to the saved setting. A Restart without the
            // extra therefore uses 512 unless economy mode is saved.
            setHopSize(if (economyMode) 1024 else 512)
            setSampleRate(48000)
            setInputDeviceId(inputDev)
            setHeadphonesWithMicConnected(AudioRouting.hasUsableInputSource(context))
            setChannelCount(settingsRepository.channelCount)
            setChannelIndex(settingsRepository.channelIndex)
            setFramesPerBuffer(framesPerBurst)
            // Safe to unwrap because the repository constructor always gives aiVolume a value.
            setStartVolume(engineRepository.aiVolume.value!!)
            setCacheDir(getCacheDir().toString())
            setWithAsyncProcessing(settingsRepository.isAsyncProcessing)
        }.build()
    }

    private fun showForegroundNotification() {
        val notificationIntent =
            Intent(this, MainActivity::class.java)
        notificationIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts.
        val pendingIntent =
            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification =
            NotificationCompat.Builder(this, "ChatableServiceChannel")
                .setContentTitle("Auralink running")
                .setContentText("Auralink is currently running")
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentIntent(pendingIntent)
                .build()
        // The channel must exist before the notification is posted. Creating it again with the
        // same id leaves the existing channel in place.
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder("ChatableServiceChannel", NotificationManagerCompat.IMPORTANCE_LOW)
                .setName("Auralink").build())
        // startForeground rejects an id of 0, so a fixed non-zero id is used.
        startForeground(1, notification)
    }

    /**
     * Files share one timestamp, e.g. 20240101_120000_input.wav and _output.wav; a null buffer is
     * skipped. A failed write returns the message to show; success returns null.
     */
    private fun writeRecordings(): String? {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        // false selects the input dump and true selects the output dump.
        val inputBuffer = ChatableEngine.readDumpBuffer(false)
        val inputFile = "${timestamp}_input.wav"
        val outputBuffer = ChatableEngine.readDumpBuffer(true)
        val outputFile = "${timestamp}_output.wav"
        // Mono at 48000 Hz, the same sample rate buildConfig gives the engine.
        val wavWriter = WavWriter(1, 48000)
        try {
            val folder = Environment.getExternalStorageDirectory().path
            if (inputBuffer != null) {
                // If this write throws, the output file is not attempted.
                wavWriter.writeToFile(
                    filename = "$folder/ChatableRecordings/$inputFile",
                    data = inputBuffer
                )
            }
            if (outputBuffer != null) {
                wavWriter.writeToFile(
                    filename = "$folder/ChatableRecordings/$outputFile",
                    data = outputBuffer
                )
            }
        } catch (e: IOException) {
            return "Could not save recordings"
        }
        return null
    }

    private fun shutdownEngine() {
        serviceHandler.post {
            // A Shutdown command while the engine is running is ignored, and the service stays
            // alive.
            if (!ChatableEngine.isEngineRunning) {
                ChatableEngine.stopEngine()
                broadcastState(EngineState.OFF)
                // Ends the service, which leads to onDestroy, stopping the thread and the usage
                // timer.
                stopSelf()
            }
        }
    }

    private fun broadcastState(currentState: EngineState, message: String? = null) {
        // Read at once, while the new state is applied later on the main thread. Two quick
        // broadcasts can therefore report the same previous state.
        val previousState: EngineState = engineRepository.state.value!!
        mainHandler.post {
            engineRepository.setState(currentState)
        }
        val event = Intent("com.jalbevex.volumebooster.action.EngineStateUpdated").apply {
            putExtra("CurrentState", currentState.name)
            putExtra("PreviousState", previousState.name)
            message?.let {
                putExtra("Message", it)
            }
        }
        // Delivered only inside this process, to receivers registered for this action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(event)
    }
}
