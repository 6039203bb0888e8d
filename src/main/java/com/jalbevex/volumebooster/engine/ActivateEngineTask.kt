/*
 * Flushes the native engine, but only once it is loaded.
 */
package com.jalbevex.volumebooster.engine

internal object ActivateEngineTask : Runnable {

    override fun run() {
        if (ChatableEngine.isLoaded) {
            ChatableEngine.flush()
        }
    }
}
