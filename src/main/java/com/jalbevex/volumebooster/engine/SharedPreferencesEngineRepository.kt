/*
 * Keeps engine state and AI volume in a private SharedPreferences file and mirrors them in
 * LiveData for observers. Both values are read once at construction; each setter updates the
 * LiveData first and then writes asynchronously with apply. Callers get instances through the
 * companion, which is built on StorageFactory.
 */
package com.jalbevex.volumebooster.engine

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalbevex.volumebooster.util.SingleParamLazy

class SharedPreferencesEngineRepository (
    private val storage: SharedPreferences,
    defaultStorage: SharedPreferences
) : EngineRepository {

    companion object : SingleParamLazy<EngineRepository, Context> (StorageFactory) {
        /**
         * Also the name of the preferences file that StorageFactory opens.
         */
        val storageName = SharedPreferencesEngineRepository::class.java.simpleName
    }

    private val stateData : MutableLiveData<EngineState>
    private val aiVolumeData : MutableLiveData<Int>

    init {
        // A volume still kept in the default preferences is moved into this storage
        val migrate = defaultStorage.contains("AiVolume")

        val defaultVolume = 20
        var volume = defaultVolume
    if (migrate) {
        volume = defaultStorage.getInt("AiVolume", defaultVolume)
        defaultStorage.edit().remove("AiVolume").apply()
        // A volume already in this storage wins over the migrated one; for example, a stored 35
        // and a default-storage 50 leave 35.
        storage.edit().putInt("AiVolume", storage.getInt("AiVolume", volume)).apply()
    }

        aiVolumeData = MutableLiveData (storage.getInt("AiVolume", volume))
        // Missing state falls back to OFF; a stored name that is not in EngineState makes valueOf
        // throw.
        val state: String = storage.getString("State", EngineState.OFF.name)!!
        stateData = MutableLiveData (EngineState.valueOf(state))
    }

    override val state: LiveData<EngineState>
        get() = stateData

    override val aiVolume: LiveData<Int>
        get() = aiVolumeData

    override fun setState(state: EngineState) {
        // setValue must run on the main thread, which is why the service posts these setters to
        // its main handler.
        stateData.value = state
        storage.edit().putString("State", state.name).apply()
    }

    override fun setAiVolume(value: Int) {
        aiVolumeData.value = value
        storage.edit().putInt("AiVolume", value).apply()
    }
}
