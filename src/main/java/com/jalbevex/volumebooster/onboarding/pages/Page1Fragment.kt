/*
 * Shows the first onboarding page; pressing its button posts an empty "Page1Finished" result,
 * which the activity answers by pushing Page2.
 */
package com.jalbevex.volumebooster.onboarding.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.jalbevex.volumebooster.R

class Page1Fragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_1, container, false)

        val nextBtn = view.findViewById<View>(R.id.onboarding_1_button)

        // The activity's listener ignores the bundle, so the empty one only fills the call's
        // parameter.
        nextBtn.setOnClickListener {
            setFragmentResult("Page1Finished", Bundle())
        }

        return view
    }
}
