/*
 * Builds the engine repository from a Context: a private preferences file named after the
 * repository class, plus the app's default preferences, from which an old AI volume is moved over.
 */
package com.jalbevex.volumebooster.engine

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

internal object StorageFactory : (Context) -> EngineRepository {

    override fun invoke(context: Context): EngineRepository {
        val storage: SharedPreferences = context.getSharedPreferences(SharedPreferencesEngineRepository.storageName, Context.MODE_PRIVATE)
        val defaultStorage: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return SharedPreferencesEngineRepository(storage, defaultStorage)
    }
}
