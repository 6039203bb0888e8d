/*
 * Passes one captured volume to the native engine once it is loaded.
 */
package com.jalbevex.volumebooster.engine

internal class SetAiVolumeTask(private val volume: Int) : Runnable {

    override fun run() {
        if (ChatableEngine.isLoaded) {
            ChatableEngine.setVolume(volume)
        }
    }
}
