/*
 * Sends debug-level messages to Android's log under one fixed tag.
 */
package com.jalbevex.volumebooster.util

import android.util.Log

object Logger {
    private const val TAG = "HearingAidApp"
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
