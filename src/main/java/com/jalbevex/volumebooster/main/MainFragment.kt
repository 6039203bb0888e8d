/*
 * Binds the engine service while the fragment is resumed and passes it commands from the layout's
 * controls: start, stop, record, AI volume, output gain and the enable switch. Engine state comes
 * back as local broadcasts, which feed the activity-shared MainViewModel and can show a toast.
 * Changes in audio devices update the headphones flag. The music stream level is copied into the
 * view model each time the view is created, and a true boost flag stops a running engine. The
 * receiver and the device callback live from onViewCreated to onDestroyView; the service reference
 * lives from onServiceConnected to onPause.
 */
package com.jalbevex.volumebooster.main

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.OnRebindCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jalbevex.volumebooster.audio.AudioRouting
import com.jalbevex.volumebooster.binding.FragmentStartBinding
import com.jalbevex.volumebooster.engine.ChatableEngineService
import com.jalbevex.volumebooster.engine.EngineState
import com.jalbevex.volumebooster.help.HelpActivity
import com.jalbevex.volumebooster.subscription.SubscriptionActivity
import com.jalbevex.volumebooster.util.Debouncer

/**
 * The main screen: drives the engine service and shows its state. onStart and onStop are both the
 * fragment's lifecycle calls and the start and stop buttons; the service is bound only while the
 * fragment is resumed, so the lifecycle calls find no service and do nothing.
 */
class MainFragment : Fragment(), MainContract.Actions {
    /**
     * Scoped to the host activity, so the state is shared with the activity and with any of its
     * fragments that use activityViewModels.
     */
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var binding: FragmentStartBinding
    /**
     * Null until onServiceConnected and again after onPause, so every call made through it does
     * nothing while the service is unbound.
     */
    private var engineService: ChatableEngineService? = null
    /**
     * Kept on the fragment instance rather than per connection, so rebinding after each resume
     * does not start the engine a second time.
     */
    private var autoStartDone = false
    /**
     * Coalesces rapid boost bar moves before they reach the service; MainScreenTest waits it out
     * through its timer field.
     */
    private val aiVolumeDebouncer = Debouncer(300)

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of any other type gives null here, and the fragment then behaves as if
            // unbound.
            engineService = (binder as? ChatableEngineService.LocalBinder)?.getService()
            // The autoStart argument starts the engine once, on the first connection.
            if (!autoStartDone && arguments?.getBoolean("autoStart") == true) {
                autoStartDone = true
                startBoost()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            engineService = null
        }
    }

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // CurrentState must be present and must match an EngineState name exactly; otherwise
            // the !! or valueOf throws inside the receiver.
            viewModel.setEngineState(EngineState.valueOf(intent.getStringExtra("CurrentState")!!))
            intent.getStringExtra("Message")?.let {
                Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            }
        }
    }

    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
            // Both callbacks ask for the whole current device list rather than looking at the
            // changed devices. The callback is registered only between onViewCreated and
            // onDestroyView, so requireContext runs while attached.
            viewModel.setHeadphonesConnected(AudioRouting.hasExternalOutput(requireContext()))
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
            viewModel.setHeadphonesConnected(AudioRouting.hasExternalOutput(requireContext()))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The presenter is this fragment, so the layout's click expressions call the
        // MainContract.Actions methods below.
        binding = FragmentStartBinding.inflate(inflater, container, false)
        binding.setPresenter(this)
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(viewLifecycleOwner)
        // The volume bar spans the music stream's range, 0 to its maximum, and starts at its level.
        val audioManager = requireContext().getSystemService(AudioManager::class.java)
        binding.volumeSeekBar.maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        viewModel.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        // Volume bar moves go only to the view model; this line does not touch AudioManager.
        binding.volumeSeekBar.onProgressChangeListener = { viewModel.setVolume(it) }
        // The progress captured at the time of the move is sent when the debounced task runs; if
        // the service is unbound by then, the value is dropped.
        binding.boostSeekBar.onProgressChangeListener = { progress ->
            aiVolumeDebouncer.debounce { engineService?.setAiVolume(progress) }
        }
        // The binding owns the balance bar's listener, so its progress is read after each rebind.
        binding.addOnRebindCallback(object : OnRebindCallback<FragmentStartBinding>() {
            override fun onBound(binding: FragmentStartBinding) {
                // Runs after every rebind, so the gain is sent again even when some other bound
                // value caused the rebind; while unbound, nothing is sent.
                engineService?.setOutputGain(binding.balanceSeekBar.progress)
            }
        })
        // A click listener rather than a checked-change listener, so only user clicks reach the
        // engine and programmatic setChecked calls do not.
        binding.enableSwitch.setOnClickListener {
            if (binding.enableSwitch.isChecked) {
                engineService?.activateEngine()
            } else {
                engineService?.deactivateEngine()
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Out of free minutes and not subscribed: a running engine is stopped.
        viewModel.boostLive.observe(viewLifecycleOwner) { boost ->
            val state = viewModel.currentEngineState.value
            // Only RUNNING and RECORDING count as a running engine here; a true boost flag in any
            // other state does nothing.
            if (boost && (state == EngineState.RUNNING || state == EngineState.RECORDING)) {
                engineService?.stopEngine()
            }
        }
        // Registered with the local broadcast manager, so only broadcasts with this action sent
        // inside this process reach stateReceiver.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            stateReceiver, IntentFilter("com.jalbevex.volumebooster.action.EngineStateUpdated")
        )
        // A null handler means the device callbacks are delivered on the main looper.
        requireContext().getSystemService(AudioManager::class.java)
            .registerAudioDeviceCallback(deviceCallback, null)
    }

    override fun onDestroyView() {
        // Mirrors the registrations in onViewCreated, so a recreated view does not end up with a
        // second callback or receiver.
        requireContext().getSystemService(AudioManager::class.java)
            .unregisterAudioDeviceCallback(deviceCallback)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(stateReceiver)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
        // Binding again on every resume pairs with the unbindService in onPause.
        requireContext().bindService(
            Intent(requireContext(), ChatableEngineService::class.java),
            connection,
            Context.BIND_AUTO_CREATE
        )
    }

    override fun onPause() {
        requireContext().unbindService(connection)
        // Cleared by hand because onServiceDisconnected is not called on an ordinary unbind.
        engineService = null
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        if (engineService != null) {
            startBoost()
        }
    }

    override fun onStop() {
        super.onStop()
        engineService?.stopEngine()
    }

    /**
     * The engine starts only while free minutes or a subscription allow it.
     */
    private fun startBoost() {
        // The flag is read once per call, at the moment start is pressed or the first connection
        // arrives.
        if (viewModel.isBoostActive) {
            engineService?.startEngine()
        } else {
            startActivity(Intent(requireContext(), SubscriptionActivity::class.java))
        }
    }

    override fun onRecordClick(view: View) {
        // Does nothing while unbound.
        engineService?.startRecording()
    }

    override fun onSubscribeClick(view: View) {
        startActivity(Intent(requireContext(), SubscriptionActivity::class.java))
    }

    override fun onHelpClick(view: View) {
        // HelpActivityTest shows the saved Mode preference choosing between the conversation and
        // TV versions of help.
        startActivity(HelpActivity.newIntentWithCurrentMode(requireContext()))
    }
}
