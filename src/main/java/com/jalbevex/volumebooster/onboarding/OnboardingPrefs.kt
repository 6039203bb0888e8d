/*
 * Tracks whether onboarding has been completed using two preference files: markShown writes a flag
 * only to the file named after this object, while the check also reads a key from a file named
 * "onboarding".
 */
package com.jalbevex.volumebooster.onboarding

import android.content.Context
import android.content.SharedPreferences

object OnboardingPrefs {
    private fun getOnboardingPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("onboarding", Context.MODE_PRIVATE)
    }

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            OnboardingPrefs::class.simpleName,
            Context.MODE_PRIVATE
        )
    }

    private fun isShown(context: Context): Boolean {
        val prefs = getPrefs(context)
        val isShown = prefs.getBoolean("OnboardingShown", false)

        // A missing "onboarding" key defaults to true, so only an explicit false there counts as
        // shown.
        return isShown || !getOnboardingPrefs(context).getBoolean("onboarding", true)
    }

    fun markShown(context: Context) {
        getPrefs(context).edit().putBoolean("OnboardingShown", true).apply()
    }

    fun shouldShow(context: Context): Boolean {
        return !isShown(context)
    }
}
