/*
 * Holds the help screen's mode and the click handlers its layout calls. Each handler takes the
 * clicked View and uses its context to start another activity. The intent comes from the
 * WebViewActivity or VideoActivity factories, or is built directly for onboarding.
 */
package com.jalbevex.volumebooster.help

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.jalbevex.volumebooster.onboarding.OnboardingActivity
import com.jalbevex.volumebooster.settings.AudioMode

class HelpViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts in conversation mode; HelpActivity replaces it in onCreate with the mode from its
     * intent.
     */
    val mode = MutableLiveData<AudioMode>(AudioMode.CONVERSATION)

    /**
     * The View parameter matches the click-listener signature the layout binds to. The View's
     * context, not the application, starts each activity, so it opens from the current screen.
     */
    fun openFaq(view: View) {
        val context = view.context
        context.startActivity(WebViewActivity.WebViewIntentFactory.newFaqIntent(context))
    }

    fun openFeedback(view: View) {
        val context = view.context
        context.startActivity(WebViewActivity.WebViewIntentFactory.newFeedbackIntent(context))
    }

    fun openHearOwnVoice(view: View) {
        val context = view.context
        context.startActivity(WebViewActivity.WebViewIntentFactory.newHearOwnVoiceIntent(context))
    }

    fun openOnboarding(view: View) {
        val context = view.context
        context.startActivity(Intent(context, OnboardingActivity::class.java))
    }

    fun openChatSupport(view: View){
        val context = view.context
        context.startActivity(WebViewActivity.WebViewIntentFactory.newChatSupportIntent(context))
    }

    fun openSpeechInNoiseVideo(view: View) {
        val context = view.context
        context.startActivity(VideoActivity.VideoIntentFactory.newSpeechInNoiseIntent(context))
    }

    fun openUserReactionsVideo(view: View) {
        val context = view.context
        context.startActivity(VideoActivity.VideoIntentFactory.newUserReactionsIntent(context))
    }

    fun openTestimonialVideo(view: View) {
        val context = view.context
        context.startActivity(VideoActivity.VideoIntentFactory.newTestimonialIntent(context))
    }

}
