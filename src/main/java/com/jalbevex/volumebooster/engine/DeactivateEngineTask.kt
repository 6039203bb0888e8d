/*
 * Calls save on the native engine, skipped while it is not loaded.
 */
package com.jalbevex.volumebooster.engine

internal object DeactivateEngineTask : Runnable {

    override fun run() {
        if (ChatableEngine.isLoaded) {
            ChatableEngine.save()
        }
    }
}
