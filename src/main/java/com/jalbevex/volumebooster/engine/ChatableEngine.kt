/*
 * Wraps a native audio engine behind a single process-wide object that holds one opaque handle.
 * initialize() creates the engine and loads its weights. startEngine() then passes an
 * EngineConfig, built with its Builder, to the native start call. Every other call reads the
 * handle once and does nothing, or returns false or null, while it is still 0. Calls therefore
 * need initialize() to succeed before any of them has an effect.
 */
package com.jalbevex.volumebooster.engine

import android.content.res.AssetManager
import android.util.Log

object ChatableEngine {
    /**
     * Immutable apart from hopSize and inputDeviceId, which are vars and can be changed after
     * build().
     */
    class EngineConfig(
        val assetManager: AssetManager?,
        val headphonesWithMicConnected: Boolean,
        val withAsyncProcessing: Boolean,
        val cacheDir: String?,
        val sampleRate: Int,
        var hopSize: Int,
        var inputDeviceId: Int,
        val outputDeviceId: Int,
        val channelCount: Int,
        val channelIndex: Int,
        val startVolume: Int,
        val framesPerBuffer: Int
    ) {
        /**
         * Every field starts at its zero value (null, false or 0), so build() succeeds even when
         * no setter is called. Each setter mutates this Builder and returns it, which allows
         * chained calls.
         */
        class Builder(
            private var assetManager: AssetManager? = null,
            private var headphonesWithMicConnected: Boolean = false,
            private var withAsyncProcessing: Boolean = false,
            private var cacheDir: String? = null,
            private var sampleRate: Int = 0,
            private var hopSize: Int = 0,
            private var inputDeviceId: Int = 0,
            private var outputDeviceId: Int = 0,
            private var channelCount: Int = 0,
            private var channelIndex: Int = 0,
            private var startVolume: Int = 0,
            private var framesPerBuffer: Int = 0
        ) {


            fun setAssetManager(assetMgr: AssetManager): Builder =
                apply { this.assetManager = assetMgr }

            fun setHeadphonesWithMicConnected(headphonesWithMicConnected: Boolean): Builder =
                apply { this.headphonesWithMicConnected = headphonesWithMicConnected }

            fun setWithAsyncProcessing(withAsyncProcessing: Boolean): Builder =
                apply { this.withAsyncProcessing = withAsyncProcessing }

            fun setCacheDir(cacheDir: String): Builder = apply { this.cacheDir = cacheDir }
            fun setSampleRate(sampleRate: Int): Builder = apply { this.sampleRate = sampleRate }
            fun setHopSize(hopSize: Int): Builder = apply { this.hopSize = hopSize }
            fun setInputDeviceId(inputDeviceId: Int): Builder =
                apply { this.inputDeviceId = inputDeviceId }

            fun setChannelCount(channelCount: Int): Builder =
                apply { this.channelCount = channelCount }

            fun setChannelIndex(channelIndex: Int): Builder =
                apply { this.channelIndex = channelIndex }

            fun setStartVolume(startVolume: Int): Builder = apply { this.startVolume = startVolume }
            fun setFramesPerBuffer(framesPerBuffer: Int): Builder =
                apply { this.framesPerBuffer = framesPerBuffer }

            /**
             * Copies the current field values into a new EngineConfig, so later setter calls on
             * this Builder do not alter configs built before them.
             */
            fun build(): EngineConfig {
                return EngineConfig(
                    assetManager,
                    headphonesWithMicConnected,
                    withAsyncProcessing,
                    cacheDir,
                    sampleRate,
                    hopSize,
                    inputDeviceId,
                    outputDeviceId,
                    channelCount,
                    channelIndex,
                    startVolume,
                    framesPerBuffer
                )
            }

            /**
             * Equal only when all twelve fields match; the AssetManager is compared with its own
             * equals().
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Builder) return false

                if (assetManager != other.assetManager) return false
                if (headphonesWithMicConnected != other.headphonesWithMicConnected) return false
                if (withAsyncProcessing != other.withAsyncProcessing) return false
                if (cacheDir != other.cacheDir) return false
                if (sampleRate != other.sampleRate) return false
                if (hopSize != other.hopSize) return false
                if (inputDeviceId != other.inputDeviceId) return false
                if (outputDeviceId != other.outputDeviceId) return false
                if (channelCount != other.channelCount) return false
                if (channelIndex != other.channelIndex) return false
                if (startVolume != other.startVolume) return false
                if (framesPerBuffer != other.framesPerBuffer) return false

                return true
            }

            /**
             * Follows the 31-multiplier pattern, with a null counting as 0, booleans as 1 or 0,
             * and each Int as its own value. With all defaults every term is 0, so the result is
             * 0.
             */
            override fun hashCode(): Int {
                var result = assetManager?.hashCode() ?: 0
                result = 31 * result + (if (headphonesWithMicConnected) 1 else 0)
                result = 31 * result + (if (withAsyncProcessing) 1 else 0)
                result = 31 * result + (cacheDir?.hashCode() ?: 0)
                result = 31 * result + sampleRate.hashCode()
                result = 31 * result + hopSize.hashCode()
                result = 31 * result + inputDeviceId.hashCode()
                result = 31 * result + outputDeviceId.hashCode()
                result = 31 * result + channelCount.hashCode()
                result = 31 * result + channelIndex.hashCode()
                result = 31 * result + startVolume.hashCode()
                result = 31 * result + framesPerBuffer.hashCode()
                return result
            }


            /**
             * The label assetMgr differs from the field name assetManager; every other label
             * matches its field.
             */
            override fun toString(): String =
                "Builder(assetMgr=$assetManager, headphonesWithMicConnected=$headphonesWithMicConnected, withAsyncProcessing=$withAsyncProcessing, cacheDir=$cacheDir, sampleRate=$sampleRate, hopSize=$hopSize, inputDeviceId=$inputDeviceId, outputDeviceId=$outputDeviceId, channelCount=$channelCount, channelIndex=$channelIndex, startVolume=$startVolume, framesPerBuffer=$framesPerBuffer)"
        }

    }

    /**
     * A value of 0 means no engine exists. It is set only by initialize(), and nothing here sets
     * it back to 0.
     */
    private var engineHandle: Long = 0

    /**
     * Implemented in native code; the returned handle is what every other native call receives.
     */
    private external fun createEngine(): Long

    /**
     * Returns the native engine's success flag, which startEngine() passes straight back to its
     * caller.
     */
    private external fun start(
        handle: Long, cacheDir: String?, assetManager: AssetManager?,
        sampleRate: Int, hopSize: Int, inputDeviceId: Int,
        outputDeviceId: Int, channelCount: Int, channelIndex: Int,
        startVolume: Int, framesPerBuffer: Int, coreMask: IntArray,
        headphonesWithMicConnected: Boolean, withAsyncProcessing: Boolean
    ): Boolean

    private external fun stop(handle: Long)

    private external fun startRecording(handle: Long)
    private external fun isRunning(handle: Long): Boolean

    private external fun flushAi(handle: Long)
    private external fun saveAi(handle: Long)

    private external fun setAiVolume(handle: Long, volume: Int)
    private external fun setInputGain(handle: Long, gain: Int)
    private external fun getDumpBuffer(handle: Long, isOut: Boolean): FloatArray

    private external fun loadWeights(assetMgr: AssetManager?)

    /**
     * Platforms that reject getExclusiveCores() with a RuntimeException get an empty array
     * instead, so start() never receives null for coreMask.
     */
    private fun getExclusiveCoreIds(): IntArray {
        return try {
            android.os.Process.getExclusiveCores()
        } catch (e: RuntimeException) {
            Log.w("AISession", "getExclusiveCores() is not supported on this device.")
            IntArray(0)
        }
    }

    /**
     * Only a call that finds the handle still 0 creates the engine and loads weights. A later call
     * skips both, so a different assetMgr passed then is ignored. If createEngine() returns 0, the
     * next call tries again. The result is true once a handle exists.
     */
    fun initialize(assetMgr: AssetManager?): Boolean {
        if (engineHandle == 0L) {
            engineHandle = createEngine()
            loadWeights(assetMgr)
        }

        return engineHandle != 0L
    }

    fun startEngine(cfg: EngineConfig): Boolean {
        // The var is read once into a local, so the check and the native call use the same handle.
        val handle = engineHandle
        // With no handle this returns false without touching native code. Otherwise every config
        // field is forwarded, together with the exclusive core ids.
        return if (handle != 0L) start(
            handle,
            cfg.cacheDir,
            cfg.assetManager,
            cfg.sampleRate,
            cfg.hopSize,
            cfg.inputDeviceId,
            cfg.outputDeviceId,
            cfg.channelCount,
            cfg.channelIndex,
            cfg.startVolume,
            cfg.framesPerBuffer,
            getExclusiveCoreIds(),
            cfg.headphonesWithMicConnected,
            cfg.withAsyncProcessing
        )
        else false
    }

    fun beginRecording() {
        val handle = engineHandle
        if (handle != 0L) startRecording(handle)
    }

    /**
     * True once initialize() has obtained a handle, and it stays true after stopEngine().
     */
    val isLoaded: Boolean get() = engineHandle != 0L

    fun save() {
        val handle = engineHandle
        if (handle != 0L) saveAi(handle)
    }

    fun setVolume(dB: Int) {
        val handle = engineHandle
        if (handle != 0L) setAiVolume(handle, dB)
    }

    fun applyInputGain(dB: Int) {
        val handle = engineHandle
        if (handle != 0L) setInputGain(handle, dB)
    }

    /**
     * Stops the native engine but keeps the handle, so a later initialize() reuses it instead of
     * creating a new engine.
     */
    fun stopEngine() {
        val handle = engineHandle
        if (handle != 0L) stop(handle)
    }


    fun flush() {
        val handle = engineHandle
        if (handle != 0L) flushAi(handle)
    }

    /**
     * False with no handle; otherwise the native engine answers.
     */
    val isEngineRunning: Boolean
        get() {
            val handle = engineHandle
            return if (handle != 0L) isRunning(handle) else false
        }

    /**
     * Returns null only when no engine exists. Otherwise it returns whatever array the native side
     * fills for the given isOut flag.
     */
    fun readDumpBuffer(isOut: Boolean): FloatArray? {
        val handle = engineHandle
        return if (handle != 0L) getDumpBuffer(handle, isOut) else null
    }

}
