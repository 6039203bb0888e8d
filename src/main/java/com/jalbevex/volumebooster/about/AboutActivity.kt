/*
 * Builds the about screen from AboutBinding and attaches the activity-scoped AboutViewModel. The
 * activity is set as lifecycle owner, so the layout follows the view model's LiveData as it
 * changes.
 */
package com.jalbevex.volumebooster.about

import android.os.Bundle
import androidx.activity.viewModels
import com.jalbevex.volumebooster.activities.BaseActivity
import com.jalbevex.volumebooster.binding.AboutBinding

/**
 * Shows the app version and the licences.
 */
class AboutActivity : BaseActivity() {

    private val viewModel: AboutViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AboutBinding.inflate(layoutInflater)
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(this)
        setContentView(binding.root)
    }
}
