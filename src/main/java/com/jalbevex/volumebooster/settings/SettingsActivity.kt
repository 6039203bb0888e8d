/*
 * Hosts the preference screen and routes taps on its entries to other screens or to a storage
 * permission request. The activity places a SettingsFragment in its content area. The fragment
 * inflates the preference XML and shares the activity's SettingsViewModel, which supplies the
 * developer-options flag and the live subscription state. The companion getMode reads the saved
 * audio mode from the default shared preferences, so callers do not need an instance.
 */
package com.jalbevex.volumebooster.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.about.AboutActivity
import com.jalbevex.volumebooster.activities.BaseActivity
import com.jalbevex.volumebooster.activities.StarActivity
import com.jalbevex.volumebooster.help.HelpActivity
import com.jalbevex.volumebooster.subscription.SubscriptionActivity
import com.jalbevex.volumebooster.util.PermissionHelper

class SettingsActivity : BaseActivity() {

    companion object {

        /**
         * A missing Mode value defaults to CONVERSATION. A saved name that matches no AudioMode
         * constant makes valueOf throw IllegalArgumentException.
         */
        fun getMode(context: Context): AudioMode {

            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
            val savedMode = sharedPref.getString("Mode", null)

            return if (savedMode != null) {

                AudioMode.valueOf(savedMode)
            } else {

                AudioMode.CONVERSATION
            }
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        /**
         * Scoped to the host activity, so the fragment and the activity share one
         * SettingsViewModel instance.
         */
        private val viewModel: SettingsViewModel by viewModels(
            ownerProducer = { requireActivity() },
            factoryProducer = { requireActivity().defaultViewModelProviderFactory }
        )

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.settings, rootKey)

            findPreference<PreferenceCategory>("DeveloperOptions")?.apply {
                // Read once when the preferences are created, so later changes to the flag show
                // only after the screen is rebuilt.
                isVisible = viewModel.isDeveloperOptionsEnabled
            }

            // Hides the Subscribe entry whenever the status says subscribed and shows it
            // otherwise, for as long as the fragment's lifecycle is active.
            viewModel.subscriptionState.observe(this, Observer { status ->
                findPreference<Preference>("Subscribe")?.apply {
                    isVisible = !status.isSubscribed
                }
            })
        }

        override fun onPreferenceTreeClick(preference: Preference?): Boolean {
            when (preference?.key) {
                "Subscribe" -> {
                    val intent = Intent(requireContext(), SubscriptionActivity::class.java)
                    startActivity(intent)
                }
                "Reviews" -> {
                    val intent = Intent(requireContext(), StarActivity::class.java)
                    startActivity(intent)
                }
                "RecordingEnabled" -> {
                    // The cast assumes the RecordingEnabled preference is a CheckBoxPreference.
                    // Storage permission is requested only when the box is checked and the
                    // permission is not already held.
                    if ((preference as CheckBoxPreference).isChecked) {
                        if (!PermissionHelper.hasStoragePermission(requireActivity())) {
                            PermissionHelper.requestStoragePermission(requireActivity())
                        }
                    }
                }

                "Help" -> {
                    // Help content follows the saved mode: TV mode opens the TV help intent and
                    // conversation mode opens the default one.
                    when (SettingsActivity.getMode(requireContext())) {
                        AudioMode.TV -> {
                            startActivity(HelpActivity.newTvIntent(requireContext()))
                        }
                        AudioMode.CONVERSATION -> {
                            startActivity(HelpActivity.newIntent(requireContext()))
                        }
                        else -> {}
                    }

                }
                "Licenses" -> {
                    val intent = Intent(requireContext(), AboutActivity::class.java)
                    startActivity(intent)
                }
            }
            // Every branch falls through to here, so the superclass result is returned for all
            // clicks.
            return super.onPreferenceTreeClick(preference)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses replace rather than add, so a single settings fragment occupies the content view
        // each time onCreate runs.
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, SettingsFragment())
            .commit()
    }
}
