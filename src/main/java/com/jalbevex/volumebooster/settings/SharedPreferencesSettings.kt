/*
 * Implements AppSettings over the default shared preferences. Each value is read on every access
 * and written with apply, which commits asynchronously. The companion builds instances from a
 * Context.
 */
package com.jalbevex.volumebooster.settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.jalbevex.volumebooster.util.SingleParamLazy

class SharedPreferencesSettings(
    private val preferences: SharedPreferences
) : AppSettings {

    companion object : SingleParamLazy<AppSettings, Context>({
        SharedPreferencesSettings(
            PreferenceManager.getDefaultSharedPreferences(it)
        )
    })

    /**
     * Stored as a string. A missing key gives 1, and a non-numeric string makes toInt throw
     * NumberFormatException.
     */
    override var channelCount: Int
        get() = preferences.getString("ChannelCount", "1")!!.toInt()
        set(value) = preferences.edit().putString("ChannelCount", value.toString()).apply()

    override var isAsyncProcessing: Boolean
        get() = preferences.getBoolean("AsyncProcessing", false)
        set(value) = preferences.edit().putBoolean("AsyncProcessing", value).apply()

    override val isExternalMicEnabled: Boolean
        get() = preferences.getBoolean( "ExternalMicEnabled", false)

    override var isEconomyMode: Boolean
        get() = preferences.getBoolean("EconomyMode", false)
        set(value) = preferences.edit().putBoolean("EconomyMode", value).apply()

    override var isDeveloperOptionsEnabled: Boolean
        get() = preferences.getBoolean("DeveloperOptionsEnabled", false)
        set(value) = preferences.edit().putBoolean("DeveloperOptionsEnabled", value).apply()

    override val isRecordingEnabled: Boolean
        get() = preferences.getBoolean("RecordingEnabled", false)

    /**
     * Also string-backed: a missing key gives 0, and non-numeric text throws.
     */
    override val channelIndex get() = preferences.getString("ChannelIndex", "0")!!.toInt()

    /**
     * Returns null for a missing key or for the value -1. Text that is not an integer is removed
     * from preferences and also yields null, so a bad value is cleared on its first read; for
     * example, "3" gives 3 and "abc" gives null.
     */
    override val inputDeviceId get() = run {
        preferences.getString("InputDeviceId", null)?.let {
            if (it != "-1") {
                try {
                    it.toInt()
                } catch (e: NumberFormatException) {
                    preferences.edit().remove("InputDeviceId").apply()
                    null
                }
            } else null
        }
    }
}
