/*
 * Declares the audio and feature settings; var members are writable through it, val members only
 * readable.
 */
package com.jalbevex.volumebooster.settings

interface AppSettings {

    var channelCount: Int

    var isAsyncProcessing: Boolean

    val isExternalMicEnabled: Boolean

    var isEconomyMode: Boolean

    var isDeveloperOptionsEnabled: Boolean

    val isRecordingEnabled: Boolean

    val inputDeviceId: Int?

    val channelIndex: Int
}
