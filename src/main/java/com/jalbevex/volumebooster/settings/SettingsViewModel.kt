/*
 * Gives the settings screen the developer-options flag and the subscription status, both taken
 * from singletons obtained through the application.
 */
package com.jalbevex.volumebooster.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.jalbevex.volumebooster.subscription.SharedPrefsSubscriptionRepository
import com.jalbevex.volumebooster.subscription.SubscriptionRepository
import com.jalbevex.volumebooster.subscription.SubscriptionStatus

class SettingsViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val settings: AppSettings = SharedPreferencesSettings.get(application)
    private val subscriptionRepository: SubscriptionRepository = SharedPrefsSubscriptionRepository.get(application)

    val subscriptionState: LiveData<SubscriptionStatus> = subscriptionRepository.statusData

    /**
     * A getter rather than a stored value, so each read reflects the current preference.
     */
    val isDeveloperOptionsEnabled: Boolean
        get() = settings.isDeveloperOptionsEnabled
}
