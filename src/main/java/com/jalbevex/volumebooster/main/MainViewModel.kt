/*
 * Gathers engine, usage, settings and subscription state from preference-backed repositories into
 * LiveData for the main screen. Plain MutableLiveData holders are filled by setters and by
 * refresh(). Derived flags come from Transformations.map, which recomputes whenever its source
 * changes while it has an observer. boostLive combines subscription status with remaining minutes
 * through switchMap. The owner must call release() to close the billing client.
 */
package com.jalbevex.volumebooster.main

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.jalbevex.volumebooster.e.PrefsUsageRepository
import com.jalbevex.volumebooster.engine.EngineState
import com.jalbevex.volumebooster.engine.SharedPreferencesEngineRepository
import com.jalbevex.volumebooster.settings.SharedPreferencesSettings
import com.jalbevex.volumebooster.subscription.SharedPrefsSubscriptionRepository
import com.jalbevex.volumebooster.subscription.SubscriptionClientProvider
import com.jalbevex.volumebooster.subscription.SubscriptionStatus
import java.time.Duration

class MainViewModel(application: Application) : AndroidViewModel(application)  {
    private val engine = SharedPreferencesEngineRepository.get(application)
    private val audioPrefs = PrefsUsageRepository.get(application)
    private val settings = SharedPreferencesSettings.get(application)
    private val billing = SubscriptionClientProvider.getClient(application)
    private val subscription = SharedPrefsSubscriptionRepository.get(application)

    private val manualVolume = MutableLiveData<Int>()
    private val _headphonesConnected = MutableLiveData<Boolean>()
    private val developerOptionsLive = MutableLiveData(false)
    private val recordingEnabledLive = MutableLiveData(false)
    private val engineStateLive = MutableLiveData<EngineState>()
    /**
     * Remaining usage is rounded up to whole minutes, so any fraction counts as a full minute.
     */
    private val minutesLive = Transformations.map(audioPrefs.getRemainingUsage(), MinutesMapper())
    private val daysLive = Transformations.map(audioPrefs.getTimeUntilReset(), DaysMapper())
    private val _timeout: Duration = PrefsUsageRepository.FREE_USAGE_LIMIT
    /**
     * These three flags follow engineStateLive, not engine.state, so they change only when
     * refresh() or setEngineState pushes a value.
     */
    private val _runningLive = Transformations.map(engineStateLive, RunningStateMapper())
    private val _loadingLive = Transformations.map(engineStateLive, LoadingStateMapper())
    private val _idleLive = Transformations.map(engineStateLive, IdleStateMapper())
    private val subscribedLive = Transformations.map(subscription.statusData, SubscriptionStatusMapper())
    /**
     * Each subscription change rebuilds the inner map with the current flag. The result is true
     * only when no minutes remain and the user is not subscribed: 0 minutes while unsubscribed
     * gives true, and 5 minutes gives false.
     */
    private val _boostLive = Transformations.switchMap(subscribedLive) {
        Transformations.map(minutesLive, EconomyGuardMapper(it))
    }

    val engineVolume
        get() = engine.aiVolume
    val volumeLevel: LiveData<Int>
        get() = manualVolume
    val headphonesConnected: LiveData<Boolean>
        get() = _headphonesConnected
    val developerOptionsEnabled: LiveData<Boolean>
        get() = developerOptionsLive
    val engineState
        get() = engine.state
    val minutes
        get() = minutesLive
    val days
        get() = daysLive
    val recordingEnabled: LiveData<Boolean>
        get() = recordingEnabledLive
    val runningLive
        get() = _runningLive
    val loadingLive: LiveData<Boolean>
        get() = _loadingLive
    val idleLive: LiveData<Boolean>
        get() = _idleLive
    val boostLive: LiveData<Boolean>
        get() = _boostLive
    val subscribed
        get() = subscribedLive
    val timeout: Duration
        get() = _timeout
    val currentEngineState: LiveData<EngineState>
        get() = engineStateLive
    /**
     * Closes the billing client obtained at construction; the activity calls this from onDestroy.
     */
    fun release() {
        billing.close()
    }

    /**
     * Checked left to right and stops at the first true: a subscription, any remaining minutes, or
     * a due usage reset. It reads the mapped LiveData's current values rather than observing them.
     */
    val isBoostActive: Boolean
        get() = (subscribed.value!! || minutes.value!! > 0 || audioPrefs.isResetDue())

    /**
     * Takes a one-time snapshot: engineStateLive receives engine.state's current value but does
     * not follow later changes to it.
     */
    fun refresh() {
        engineStateLive.value = engine.state.value
        developerOptionsLive.value = settings.isDeveloperOptionsEnabled
        recordingEnabledLive.value = settings.isRecordingEnabled
    }

    fun setVolume(volume: Int) {
        manualVolume.value = volume
    }

    fun setHeadphonesConnected(connected: Boolean) {
        _headphonesConnected.value = connected
    }

    fun setEngineState(state: EngineState) {
        engineStateLive.value = state
    }

    private class MinutesMapper : Function<Duration, Int> {
        override fun apply(input: Duration): Int {
            // Rounds up to whole minutes: 61 seconds (or 60.5) becomes 2, exactly 60 seconds stays
            // 1, and zero gives 0.
            return input.plusMinutes(1).minusNanos(1).toMinutes().toInt()
        }
    }

    private class DaysMapper: Function<Duration, Int> {
        override fun apply(input: Duration): Int {
            // Rounds up to whole days: 25 hours (or 24 hours and a half second) becomes 2 and 1
            // second becomes 1, while exactly 24 hours stays 1.
            return input.plusDays(1).minusNanos(1).toDays().toInt()
        }
    }

    private class RunningStateMapper : Function<EngineState, Boolean> {
        override fun apply(input: EngineState): Boolean {
            return input in setOf(EngineState.RUNNING, EngineState.RECORDING)
        }
    }

    private class LoadingStateMapper : Function<EngineState, Boolean> {
        override fun apply(input: EngineState): Boolean {
            return input in setOf(EngineState.LOADING, EngineState.STARTING, EngineState.STOPPING,EngineState.STOPPING_WITH_RECORDING)
        }
    }

    private class IdleStateMapper : Function<EngineState, Boolean> {
        override fun apply(input: EngineState): Boolean {
            // True for the settled states OFF, RUNNING and RECORDING. These do not overlap the
            // transitional states listed in the loading mapper.
            return input in setOf(EngineState.OFF, EngineState.RUNNING, EngineState.RECORDING)
        }
    }

    private class SubscriptionStatusMapper : Function<SubscriptionStatus, Boolean> {
        override fun apply(input: SubscriptionStatus): Boolean {
            return input.isSubscribed
        }
    }

    /**
     * Any input of zero or less counts as exhausted, including negative values.
     */
    private class EconomyGuardMapper(private val isSubscribed: Boolean): Function<Int, Boolean> {
        override fun apply(input: Int): Boolean {
            return  input <= 0 && !isSubscribed
        }
    }
}
