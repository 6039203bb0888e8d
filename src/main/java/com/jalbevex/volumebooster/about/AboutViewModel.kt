package com.jalbevex.volumebooster.about

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalbevex.volumebooster.R

class AboutViewModel(application: Application) : AndroidViewModel(application) {
    private val enabledStateLive = MutableLiveData(false)

    /**
     * The licences text.
     */
    val description: String = application.getString(R.string.licenses_text)

    /**
     * Read once at creation. versionName can be null, hence the nullable type.
     */
    val version: String? = application.packageManager
        .getPackageInfo(application.packageName, 0).versionName

    /**
     * True while the name and copyright are shown.
     */
    val enabledState: LiveData<Boolean>
        get() = enabledStateLive

    /**
     * Flips the shown state; returns true so the long click counts as handled.
     */
    fun toggleEnabledState(): Boolean {
        // A null value counts as false, so the first call sets true.
        enabledStateLive.value = enabledStateLive.value != true
        return true
    }
}
