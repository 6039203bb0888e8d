/*
 * Shows the first page of the conversation branch, whose single button posts an empty
 * "Page3aFinished" result; the activity pushes Page4a in reply, so Back from there returns here.
 */
package com.jalbevex.volumebooster.onboarding.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.jalbevex.volumebooster.R

class Page3aFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_3a, container, false)

        view.findViewById<View>(R.id.onboarding_3a_button).setOnClickListener {
            setFragmentResult("Page3aFinished", Bundle())
        }

        return view
    }
}
