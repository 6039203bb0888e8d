/*
 * Lets the user choose a branch: the conversation button posts "ChooseConversation" and the TV
 * button posts "ChooseTV". The activity answers with Page3a or Page3b, each the start of its own
 * chain of pages leading to Page6, and Back from either returns here.
 */
package com.jalbevex.volumebooster.onboarding.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.jalbevex.volumebooster.R

class Page2Fragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_2, container, false)

        view.findViewById<View>(R.id.onboarding_2_button_conversation).setOnClickListener {
            // show conversation onboarding page
            setFragmentResult("ChooseConversation", Bundle())
        }

        view.findViewById<View>(R.id.onboarding_2_button_tv).setOnClickListener {
            // show TV onboarding page
            setFragmentResult("ChooseTV", Bundle())
        }

        return view
    }
}
