package com.jalbevex.volumebooster.util

import java.util.Timer
import java.util.TimerTask

/**
 * Debounce calls that occur in delayMillis ms before the last call to debounce.
 */
class Debouncer(private val delayMillis: Long) {
    /**
     * One Timer thread serves every debounce call; its tasks run on that thread, not the caller's.
     */
    private val timer = Timer()
    private var task: TimerTask? = null
    fun debounce(action: Runnable) {
        task?.cancel()
        // Each call cancels the pending task, so only the action from the last call within
        // delayMillis runs.
        task = DebounceTask(action)
        timer.schedule(task, delayMillis)
    }

    /**
     * Runs the action when the timer fires.
     */
    private class DebounceTask(private val action: Runnable) : TimerTask() {
        override fun run() {
            action.run()
        }
    }
}
