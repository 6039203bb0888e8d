package com.jalbevex.volumebooster.e

import android.os.CountDownTimer
import java.time.Duration

/**
 * Counts remaining free usage down while running and persists progress to the repository.
 */
class UsageTimer(private val repository: UsageRepository) {
    private var timer: CountDownTimer? = null

    init {
        // Restore the full usage on creation when the reset is already due.
        if (repository.isResetDue())
            repository.resetUsage()
    }

    /**
     * Called when the countdown finishes, so the usage is stored as fully spent.
     */
    fun reset() {
        repository.setRemainingUsage(Duration.ZERO)
    }

    /**
     * Storing every tick means at most one tick interval (20 seconds) of usage is lost if the
     * process dies.
     */
    fun updateRemaining(millisUntilFinished: Long) {
        repository.setRemainingUsage(Duration.ofMillis(millisUntilFinished))
    }

    fun start() {
        // A due reset first starts a new 30-day period, then restores the full limit, so the
        // countdown below uses the fresh value.
        if (repository.isResetDue()) {
            repository.startResetPeriod()
            repository.resetUsage()
        }
        // A countdown still running (a repeated start or a restart) is cancelled first, so only
        // one timer counts and stop() ends it.
        timer?.cancel()
        // Start the countdown from the remaining duration.
        val countDownFrom = repository.getRemainingUsage().value!!
        // A remaining usage of zero makes the timer finish almost at once, which stores zero
        // again.
        timer = UsageCountDownTimer(countDownFrom).start()
    }

    fun stop() {
        // Cancelling keeps the last stored tick value, so a later start resumes from there.
        timer?.cancel()
    }

    inner class UsageCountDownTimer(countDownFrom: Duration) :
        CountDownTimer(
            countDownFrom.toMillis(),
            tickInterval.toMillis(),
        ) {
        override fun onFinish() {
                this@UsageTimer.reset()
        }

        override fun onTick(millisUntilFinished: Long) {
                this@UsageTimer.updateRemaining(millisUntilFinished)
        }

    }

    companion object {
        private val tickInterval = Duration.ofSeconds(20)
    }
}
