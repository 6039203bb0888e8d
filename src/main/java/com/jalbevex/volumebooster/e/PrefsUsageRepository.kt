/*
 * Keeps a free-usage allowance and the time of its next reset in SharedPreferences and publishes
 * both as LiveData. Both values are read from storage once, when the instance is built. Each
 * setter updates the LiveData first and then writes the same value back with apply(), so observers
 * and the stored copy agree. The companion hands SingleParamLazy a factory that opens the
 * preferences file named after the class and wraps it.
 */
package com.jalbevex.volumebooster.e

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.jalbevex.volumebooster.util.SingleParamLazy
import java.time.Duration
import java.time.Instant

class PrefsUsageRepository(
    private val storage: SharedPreferences
) : UsageRepository {

    /**
     * Starts from the stored milliseconds, or from the full 100-minute limit when nothing has been
     * stored yet.
     */
    private val remainingUsage = MutableLiveData(
        Duration.ofMillis(
            storage.getLong(
                "FreeUsageRemaining",
                FREE_USAGE_LIMIT.toMillis()
            )
        )
    )

    /**
     * With no stored value this is epoch 0, which lies before now, so isResetDue() reports true on
     * a first run.
     */
    private val resetTime = MutableLiveData(
        Instant.ofEpochMilli(
            storage.getLong(
                "ResetTime",
                0L
            )
        )
    )

    private val timeUntilReset = resetTime.map {
        // The clock is read each time the mapping runs; for a reset stored at now plus 30 days it
        // yields about 30 days.
        val now = Instant.now()
        if (it.isBefore(now)) {
            // When the reset is due, show the full reset period instead.
            RESET_PERIOD
        } else {
            Duration.between(now, it)
        }
    }

    override fun resetUsage() {
        setRemainingUsage(FREE_USAGE_LIMIT)
    }

    /**
     * Compares against the in-memory value, which always holds an Instant because it is created
     * with one and only startResetPeriod() replaces it.
     */
    override fun isResetDue() = resetTime.value!!.isBefore(Instant.now())

    override fun setRemainingUsage(usageRemaining: Duration) {
        remainingUsage.value = usageRemaining
        storage.edit().putLong("FreeUsageRemaining", usageRemaining.toMillis()).apply()
    }

    override fun getRemainingUsage(): LiveData<Duration> = remainingUsage

    override fun getTimeUntilReset(): LiveData<Duration> = timeUntilReset

    override fun startResetPeriod() {
        // For example, starting now sets the reset 30 days ahead; it is stored as epoch millis so
        // the next construction restores it.
        val nextReset = Instant.now() + RESET_PERIOD
        resetTime.value = nextReset
        storage.edit().putLong("ResetTime", nextReset.toEpochMilli()).apply()
    }

    companion object :
        SingleParamLazy<UsageRepository, Context>(
            { context: Context ->
                val prefs =
                    context.getSharedPreferences(PrefsUsageRepository.TAG, Context.MODE_PRIVATE)
                PrefsUsageRepository(prefs)
            }

        ) {
        private val TAG = PrefsUsageRepository::class.simpleName
        private val RESET_PERIOD = Duration.ofDays(30)
        val FREE_USAGE_LIMIT = Duration.ofMinutes(100)
    }

}
