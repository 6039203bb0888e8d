/*
 * Hands a captured value to the engine's applyInputGain, skipped until it is loaded.
 */
package com.jalbevex.volumebooster.engine

internal class SetOutputGainTask(private val value: Int) : Runnable {

    override fun run() {
        if (ChatableEngine.isLoaded) {
            ChatableEngine.applyInputGain(value)
        }
    }
}
