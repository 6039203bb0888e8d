/*
 * Shows the help screen, bound through data binding to a HelpViewModel whose mode comes from the
 * launching intent. The companion builds the intents that open it. Each one puts an AudioMode
 * under the "mode" extra: a fixed conversation mode, a fixed TV mode, or the mode read from
 * settings.
 */
package com.jalbevex.volumebooster.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.activities.BaseActivity
import com.jalbevex.volumebooster.binding.ActivityHelpBinding
import com.jalbevex.volumebooster.settings.AudioMode
import com.jalbevex.volumebooster.settings.SettingsActivity

/**
 * Shows help desk.
 *
 */
class HelpActivity : BaseActivity() {

    // View model
    private val viewModel: HelpViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mode is set before binding so the layout sees it on first bind. The cast needs a
        // "mode" extra, which each factory below puts.
        viewModel.mode.value = intent.getSerializableExtra("mode") as AudioMode
        val binding = DataBindingUtil.setContentView<ActivityHelpBinding>(this, R.layout.activity_help)
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(this)
    }

    companion object HelpIntentFactory {
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, HelpActivity::class.java)
            intent.putExtra("mode", AudioMode.CONVERSATION)
            return intent
        }

        fun newIntentWithCurrentMode(context: Context): Intent {
            val intent = Intent(context, HelpActivity::class.java)
            intent.putExtra("mode", SettingsActivity.getMode(context))
            return intent
        }

        // Opens help in TV mode
        fun newTvIntent(context: Context): Intent {
            val intent = Intent(context, HelpActivity::class.java)
            intent.putExtra("mode", AudioMode.TV)
            return intent
        }
    }
}
