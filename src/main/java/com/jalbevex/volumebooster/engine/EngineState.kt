/*
 * Lifecycle states that the service broadcasts by name and persists for the engine.
 */
package com.jalbevex.volumebooster.engine

enum class EngineState {
    LOADING,
    OFF,
    STARTING,
    RUNNING,
    RECORDING,
    STOPPING,
    STOPPING_WITH_RECORDING
}
