/*
 * Contract for a free-usage allowance that counts down and is refilled once a reset period ends,
 * with remaining usage and time to reset exposed as LiveData.
 */
package com.jalbevex.volumebooster.e

import androidx.lifecycle.LiveData
import java.time.Duration

interface UsageRepository {

    fun isResetDue(): Boolean
    fun resetUsage()
    fun setRemainingUsage(usageRemaining: Duration)
    fun getRemainingUsage(): LiveData<Duration>
    fun getTimeUntilReset(): LiveData<Duration>
    fun startResetPeriod()

}
