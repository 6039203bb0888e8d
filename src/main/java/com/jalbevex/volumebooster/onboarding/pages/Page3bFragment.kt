/*
 * Shows the first page of the TV branch, with an embedded YouTube player view and a button that
 * posts "Page3bFinished" so the activity moves on to Page4b.
 */
package com.jalbevex.volumebooster.onboarding.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.jalbevex.volumebooster.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class Page3bFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_3b, container, false)

        view.findViewById<View>(R.id.onboarding_3b_button).setOnClickListener {
            setFragmentResult("Page3bFinished", Bundle())
        }

        // When Page4b replaces this page, the fragment stays on the back stack but its view is
        // destroyed, so the player receives the view's destroy event then and a new one is
        // inflated on return.
        val youTubePlayerView = view.findViewById<YouTubePlayerView>(R.id.onboarding_3b_video)
        // The player is a lifecycle observer, so it follows the lifecycle of this fragment's view.
        viewLifecycleOwner.lifecycle.addObserver(youTubePlayerView)

        return view
    }
}
