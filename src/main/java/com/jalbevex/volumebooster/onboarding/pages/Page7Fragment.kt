/*
 * Shows the page before the record-audio permission request; its button posts "Page7Finished", and
 * the activity launches the system request, moving on to Page8 only if permission is granted.
 */
package com.jalbevex.volumebooster.onboarding.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.jalbevex.volumebooster.R

class Page7Fragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_7, container, false)

        view.findViewById<View>(R.id.onboarding_7_button).setOnClickListener {
            setFragmentResult("Page7Finished", Bundle())
        }

        return view
    }
}
