/*
 * Shows the second and last TV page; its button posts "Page4bFinished", and the activity pushes
 * Page6, passing an "override" argument only when the activity's intent has that extra.
 */
package com.jalbevex.volumebooster.onboarding.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.jalbevex.volumebooster.R

class Page4bFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_4b, container, false)

        view.findViewById<View>(R.id.onboarding_4b_button).setOnClickListener {
            setFragmentResult("Page4bFinished", Bundle())
        }

        return view
    }
}
