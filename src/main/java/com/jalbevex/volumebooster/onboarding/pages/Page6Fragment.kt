/*
 * Keeps the next button hidden behind a spinner until isOverride reports true. While the page is
 * resumed, a timer re-checks isOverride about once a second, so the button can also disappear
 * again; onPause stops the timer.
 */
package com.jalbevex.volumebooster.onboarding.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.jalbevex.volumebooster.R
import com.jalbevex.volumebooster.audio.AudioRouting
import java.util.Timer
import java.util.TimerTask

class Page6Fragment : Fragment() {
    private lateinit var nextButton: View
    private lateinit var spinner: View
    private lateinit var timer: Timer

    private fun isOverride(): Boolean {
        // With no arguments, the value comes from AudioRouting. If arguments exist but lack
        // "override", getBoolean returns false and AudioRouting is not consulted.
        return arguments?.getBoolean("override") ?: AudioRouting.hasExternalOutput(requireContext())
    }

    /**
     * Exactly one of the two shows at a time; the button stays in the layout while hidden.
     */
    private fun updateButtons(showNext: Boolean) {
        nextButton.visibility = if (showNext) View.VISIBLE else View.INVISIBLE
        spinner.visibility = if (showNext) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()

        // Polls once a second until the next button may be shown
        val task = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so views are changed on the UI thread;
                // a detached fragment has a null activity and skips the update.
                activity?.runOnUiThread {
                    updateButtons(isOverride())
                }
            }
        }
        // A cancelled Timer cannot be reused, so each resume makes a new one; the first check runs
        // after 100 ms, so an override argument of true shows the button almost at once.
        timer = Timer()
        timer.schedule(task, 100, 1000)
    }

    override fun onPause() {
        super.onPause()
        timer.cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_6, container, false)

        nextButton = view.findViewById(R.id.onboarding_6_button)
        spinner = view.findViewById(R.id.onboarding_6_spinner)

        nextButton.setOnClickListener {
            setFragmentResult("Page6Finished", Bundle())
        }
        return view
    }
}
