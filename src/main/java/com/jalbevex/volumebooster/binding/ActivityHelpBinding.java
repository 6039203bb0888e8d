/*
 * Abstract binding base for the help screen that keeps the root ConstraintLayout and nineteen
 * title, description and icon views as public final fields. The constructor receives twenty-five
 * views in a fixed order: each of the eight help sections passes a title, a description and an
 * icon. The icons for the FAQ, feedback, instructions, live chat and speech test sections are
 * taken but not stored. Only the own-voice, reactions and testimonial icons are kept, and
 * mViewModel is left for the subclass to fill.
 */
package com.jalbevex.volumebooster.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalbevex.volumebooster.help.HelpViewModel;

public abstract class ActivityHelpBinding extends ViewDataBinding {
    /**
     * Assigned by the subclass's setViewModel.
     */
    protected HelpViewModel mViewModel;
    public final ConstraintLayout rootLayout;
    public final TextView helpFaqTitle;
    public final TextView helpFaqDescription;
    public final TextView helpFeedbackTitle;
    public final TextView helpFeedbackDescription;
    public final TextView helpOwnVoiceTitle;
    public final TextView helpOwnVoiceDescription;
    public final ImageView helpOwnVoiceIcon;
    public final TextView helpInstructionsTitle;
    public final TextView helpInstructionsDescription;
    public final TextView helpLiveChatTitle;
    public final TextView helpLiveChatDescription;
    public final TextView helpSpeechTestTitle;
    public final TextView helpSpeechTestDescription;
    public final TextView helpReactionsTitle;
    public final TextView helpReactionsDescription;
    public final ImageView helpReactionsIcon;
    public final TextView helpTestimonialTitle;
    public final TextView helpTestimonialDescription;
    public final ImageView helpTestimonialIcon;

    /**
     * Parameter order is the contract with the subclass, which casts its mapped views into these
     * slots. Two ImageViews or TextViews passed in swapped positions still compile but bind
     * visibility or clicks to the wrong view.
     */
    protected ActivityHelpBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, TextView helpFaqTitle, TextView helpFaqDescription, ImageView faqIcon, TextView helpFeedbackTitle, TextView helpFeedbackDescription, ImageView feedbackIcon, TextView helpOwnVoiceTitle, TextView helpOwnVoiceDescription, ImageView helpOwnVoiceIcon, TextView helpInstructionsTitle, TextView helpInstructionsDescription, ImageView instructionsIcon, TextView helpLiveChatTitle, TextView helpLiveChatDescription, ImageView liveChatIcon, TextView helpSpeechTestTitle, TextView helpSpeechTestDescription, ImageView speechTestIcon, TextView helpReactionsTitle, TextView helpReactionsDescription, ImageView helpReactionsIcon, TextView helpTestimonialTitle, TextView helpTestimonialDescription, ImageView helpTestimonialIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.helpFaqTitle = helpFaqTitle;
        this.helpFaqDescription = helpFaqDescription;
        this.helpFeedbackTitle = helpFeedbackTitle;
        this.helpFeedbackDescription = helpFeedbackDescription;
        this.helpOwnVoiceTitle = helpOwnVoiceTitle;
        this.helpOwnVoiceDescription = helpOwnVoiceDescription;
        this.helpOwnVoiceIcon = helpOwnVoiceIcon;
        this.helpInstructionsTitle = helpInstructionsTitle;
        this.helpInstructionsDescription = helpInstructionsDescription;
        this.helpLiveChatTitle = helpLiveChatTitle;
        this.helpLiveChatDescription = helpLiveChatDescription;
        this.helpSpeechTestTitle = helpSpeechTestTitle;
        this.helpSpeechTestDescription = helpSpeechTestDescription;
        this.helpReactionsTitle = helpReactionsTitle;
        this.helpReactionsDescription = helpReactionsDescription;
        this.helpReactionsIcon = helpReactionsIcon;
        this.helpTestimonialTitle = helpTestimonialTitle;
        this.helpTestimonialDescription = helpTestimonialDescription;
        this.helpTestimonialIcon = helpTestimonialIcon;
    }

    /**
     * The implementation in ActivityHelpBindingImpl stores the model, sets its dirty bit and
     * requests a rebind.
     */
    public abstract void setViewModel(HelpViewModel viewModel);
}
