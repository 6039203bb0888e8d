/*
 * Begins native recording without the loaded check that the other tasks make.
 */
package com.jalbevex.volumebooster.engine

internal object StartRecordingTask : Runnable {

    override fun run() {
        ChatableEngine.beginRecording()
    }
}
