/*
 * Exposes engine state and AI volume as observable values, each with a setter.
 */
package com.jalbevex.volumebooster.engine

import androidx.lifecycle.LiveData

interface EngineRepository {

    fun setState(state: EngineState)

    fun setAiVolume(value: Int)

    val state: LiveData<EngineState>

    val aiVolume: LiveData<Int>
}
