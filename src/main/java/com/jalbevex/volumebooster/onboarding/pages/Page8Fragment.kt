/*
 * Shows the final page, whose switch posts "Page8Finished" on any change of its checked state, on
 * or off; the activity answers by recording completion and finishing with an OK result.
 */
package com.jalbevex.volumebooster.onboarding.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.jalbevex.volumebooster.R

class Page8Fragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_8, container, false)

        view.findViewById<Switch>(R.id.onboarding_8_button).setOnCheckedChangeListener { _, _ ->
            setFragmentResult("Page8Finished", Bundle())
        }

        return view
    }
}
