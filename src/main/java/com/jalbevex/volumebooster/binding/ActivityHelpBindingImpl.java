/*
 * Binds the help screen to a HelpViewModel. Eight click listeners route taps on each section's
 * title and description to the view model's open methods, and the view model's mode LiveData picks
 * which sections show and which instructions text appears. Changes set bits in mDirtyFlags under
 * the binding's lock. executeBindings takes and clears those bits, rebuilding listeners only for
 * bits 2 or 4 and recomputing mode-dependent visibility and text for any bit. The listener objects
 * are created lazily, kept in fields and reused across binds, each pointing at the current view
 * model.
 */
package com.jalbevex.volumebooster.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalbevex.volumebooster.R;
import com.jalbevex.volumebooster.help.HelpViewModel;
import com.jalbevex.volumebooster.settings.AudioMode;

public class ActivityHelpBindingImpl extends ActivityHelpBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indexes 20 to 24 are the five section icons found by id. They reach the base constructor but
     * are never bound here. Indexes 0 to 19 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.help_live_chat_icon, 20);
        sViewsWithIds.put(R.id.help_instructions_icon, 21);
        sViewsWithIds.put(R.id.help_faq_icon, 22);
        sViewsWithIds.put(R.id.help_feedback_icon, 23);
        sViewsWithIds.put(R.id.help_speech_in_noise_test_icon, 24);
    }

    /**
     * Each is created on first need in executeBindings and then reused; setValue swaps the view
     * model it forwards to.
     */
    private ReactionsClickListener mReactionsListener;
    private OwnVoiceClickListener mOwnVoiceListener;
    private FaqClickListener mFaqListener;
    private LiveChatClickListener mLiveChatListener;
    private SpeechTestClickListener mSpeechTestListener;
    private TestimonialClickListener mTestimonialListener;
    private FeedbackClickListener mFeedbackListener;
    private InstructionsClickListener mInstructionsListener;
    /**
     * Bit 1 means the mode LiveData changed, bit 2 means a view model was set, and bit 4 means a
     * full invalidate. It is read and written only under synchronized (this).
     */
    private long mDirtyFlags;

    public ActivityHelpBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Twenty-five slots, matching the largest index used below, 24.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private ActivityHelpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each section's title and description sit at consecutive indexes: FAQ at 5 and 6 with its
        // icon at 22, and own voice at 8 and 9 with its icon at 7. The order must follow the base
        // constructor's parameters.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[0], (TextView) bindings[5], (TextView) bindings[6], (ImageView) bindings[22], (TextView) bindings[10], (TextView) bindings[11], (ImageView) bindings[23], (TextView) bindings[8], (TextView) bindings[9], (ImageView) bindings[7], (TextView) bindings[3], (TextView) bindings[4], (ImageView) bindings[21], (TextView) bindings[1], (TextView) bindings[2], (ImageView) bindings[20], (TextView) bindings[18], (TextView) bindings[19], (ImageView) bindings[24], (TextView) bindings[13], (TextView) bindings[14], (ImageView) bindings[12], (TextView) bindings[16], (TextView) bindings[17], (ImageView) bindings[15]);
        this.mDirtyFlags = -1;
        // The binding tags on the bound views are cleared now that mapping is done, and setRootTag
        // records this binding on the root view.
        this.rootLayout.setTag(null);
        this.helpFaqTitle.setTag(null);
        this.helpFaqDescription.setTag(null);
        this.helpFeedbackTitle.setTag(null);
        this.helpFeedbackDescription.setTag(null);
        this.helpOwnVoiceTitle.setTag(null);
        this.helpOwnVoiceDescription.setTag(null);
        this.helpOwnVoiceIcon.setTag(null);
        this.helpInstructionsTitle.setTag(null);
        this.helpInstructionsDescription.setTag(null);
        this.helpLiveChatTitle.setTag(null);
        this.helpLiveChatDescription.setTag(null);
        this.helpSpeechTestTitle.setTag(null);
        this.helpSpeechTestDescription.setTag(null);
        this.helpReactionsTitle.setTag(null);
        this.helpReactionsDescription.setTag(null);
        this.helpReactionsIcon.setTag(null);
        this.helpTestimonialTitle.setTag(null);
        this.helpTestimonialDescription.setTag(null);
        this.helpTestimonialIcon.setTag(null);
        setRootTag(root);
        // The full invalidate makes the first executeBindings attach listeners, apply visibility
        // and set the instructions text.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the initial -1 with bit 4 alone, which every mask in executeBindings
            // covers.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field: the mode LiveData registered in executeBindings.
        if (localFieldId != 0) {
            return false;
        }
        return onViewModelMode((MutableLiveData) object, fieldId);
    }

    private boolean onViewModelMode(MutableLiveData<AudioMode> liveData, int fieldId) {
        // Only fieldId 0 sets bit 1, and returning true requests a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 2 is the view model. Any other id returns false.
        if (2 == variableId) {
            setViewModel((HelpViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(HelpViewModel ViewModel) {
        // Bit 2 triggers both the listener rebuild and the mode re-read on the next bind.
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        int viewModelModeViewADJ;
        int viewModelModeViewADJ2;
        boolean viewModelModeGetisConversational;
        boolean viewModelModeGetisTV;
        String instructionsText;
        ReactionsClickListener viewModelOpenUserReactionsVideo;
        OwnVoiceClickListener viewModelOpenHearOwnVoice;
        FaqClickListener viewModelOpenFaq;
        LiveChatClickListener viewModelOpenChatSupport;
        SpeechTestClickListener viewModelOpenSpeechInNoiseVideo;
        TestimonialClickListener viewModelOpenTestimonialVideo;
        FeedbackClickListener viewModelOpenFeedback;
        InstructionsClickListener viewModelOpenInstructions;
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a change made during the bind sets
        // fresh bits for a later pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        HelpViewModel viewModel = this.mViewModel;
        if ((7 & dirtyFlags) != 0) {
            // Listeners are rebuilt only for bits 2 or 4 with a non-null model. A mode-only change
            // (bits = 1) lands in the else branch, but those nulls are never applied, because the
            // listener block below also needs bit 2 or 4.
            if ((dirtyFlags & 6) != 0 && viewModel != null) {
                // All eight listeners follow the same steps: reuse the field or create and store
                // one, then point it at the current model. setValue returns the listener itself
                // because viewModel is non-null here.
                ReactionsClickListener reactionsListener = this.mReactionsListener;
                if (reactionsListener == null) {
                    reactionsListener = new ReactionsClickListener();
                    this.mReactionsListener = reactionsListener;
                }
                viewModelOpenUserReactionsVideo = reactionsListener.setValue(viewModel);
                OwnVoiceClickListener ownVoiceListener = this.mOwnVoiceListener;
                if (ownVoiceListener == null) {
                    ownVoiceListener = new OwnVoiceClickListener();
                    this.mOwnVoiceListener = ownVoiceListener;
                }
                viewModelOpenHearOwnVoice = ownVoiceListener.setValue(viewModel);
                FaqClickListener faqListener = this.mFaqListener;
                if (faqListener == null) {
                    faqListener = new FaqClickListener();
                    this.mFaqListener = faqListener;
                }
                viewModelOpenFaq = faqListener.setValue(viewModel);
                LiveChatClickListener liveChatListener = this.mLiveChatListener;
                if (liveChatListener == null) {
                    liveChatListener = new LiveChatClickListener();
                    this.mLiveChatListener = liveChatListener;
                }
                viewModelOpenChatSupport = liveChatListener.setValue(viewModel);
                SpeechTestClickListener speechTestListener = this.mSpeechTestListener;
                if (speechTestListener == null) {
                    speechTestListener = new SpeechTestClickListener();
                    this.mSpeechTestListener = speechTestListener;
                }
                viewModelOpenSpeechInNoiseVideo = speechTestListener.setValue(viewModel);
                TestimonialClickListener testimonialListener = this.mTestimonialListener;
                if (testimonialListener == null) {
                    testimonialListener = new TestimonialClickListener();
                    this.mTestimonialListener = testimonialListener;
                }
                viewModelOpenTestimonialVideo = testimonialListener.setValue(viewModel);
                FeedbackClickListener feedbackListener = this.mFeedbackListener;
                if (feedbackListener == null) {
                    feedbackListener = new FeedbackClickListener();
                    this.mFeedbackListener = feedbackListener;
                }
                viewModelOpenFeedback = feedbackListener.setValue(viewModel);
                InstructionsClickListener instructionsListener = this.mInstructionsListener;
                if (instructionsListener == null) {
                    instructionsListener = new InstructionsClickListener();
                    this.mInstructionsListener = instructionsListener;
                }
                viewModelOpenInstructions = instructionsListener.setValue(viewModel);
            } else {
                viewModelOpenFeedback = null;
                viewModelOpenInstructions = null;
                viewModelOpenSpeechInNoiseVideo = null;
                viewModelOpenTestimonialVideo = null;
                viewModelOpenChatSupport = null;
                viewModelOpenUserReactionsVideo = null;
                viewModelOpenHearOwnVoice = null;
                viewModelOpenFaq = null;
            }
            LiveData<AudioMode> viewModelMode;
            if (viewModel != null) {
                viewModelMode = viewModel.getMode();
            } else {
                viewModelMode = null;
            }
            // Re-registering slot 0 follows the current model's mode LiveData and drops
            // observation when it is null.
            updateLiveDataRegistration(0, viewModelMode);
            AudioMode viewModelModeGet;
            if (viewModelMode != null) {
                viewModelModeGet = viewModelMode.getValue();
            } else {
                viewModelModeGet = null;
            }
            // A null model, null LiveData, null value or any mode besides TV and CONVERSATION
            // leaves both flags false. Reactions, own voice and testimonial are then all GONE and
            // the TV instructions text is used.
            viewModelModeGetisTV = viewModelModeGet == AudioMode.TV;
            viewModelModeGetisConversational = viewModelModeGet == AudioMode.CONVERSATION;
            if ((dirtyFlags & 7) != 0) {
                if (viewModelModeGetisTV) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            if ((dirtyFlags & 7) != 0) {
                if (viewModelModeGetisConversational) {
                    dirtyFlags |= 16 | 256;
                } else {
                    dirtyFlags |= 8 | 128;
                }
            }
            // Reactions are visible only in TV mode and otherwise GONE. For example, with TV,
            // reactions show while own-voice and testimonial hide.
            if (viewModelModeGetisTV) {
                viewModelModeViewADJ = View.VISIBLE;
            } else {
                viewModelModeViewADJ = View.GONE;
            }
            // Only CONVERSATION selects the conversation string. TV, null and any other mode get
            // the TV string, read through the description view's resources.
            instructionsText = this.helpInstructionsDescription.getResources().getString(viewModelModeGetisConversational ? R.string.help_instructions_description_conversation : R.string.help_instructions_description_tv);
            // Own voice and testimonial share this value and show only in CONVERSATION mode.
            if (viewModelModeGetisConversational) {
                viewModelModeViewADJ2 = View.VISIBLE;
            } else {
                viewModelModeViewADJ2 = View.GONE;
            }
        } else {
            // Reached only when none of bits 1, 2 or 4 is set, so these defaults are never
            // applied: each block below needs at least one of them.
            viewModelOpenChatSupport = null;
            viewModelOpenFeedback = null;
            viewModelOpenInstructions = null;
            viewModelModeViewADJ = 0;
            instructionsText = null;
            viewModelOpenSpeechInNoiseVideo = null;
            viewModelOpenTestimonialVideo = null;
            viewModelModeViewADJ2 = 0;
            viewModelOpenFaq = null;
            viewModelOpenUserReactionsVideo = null;
            viewModelOpenHearOwnVoice = null;
        }
        // The title and description of each section share one listener, so tapping either opens
        // the same target. A null argument clears the view's click listener.
        if ((6 & dirtyFlags) != 0) {
            this.helpFaqTitle.setOnClickListener(viewModelOpenFaq);
            this.helpFaqDescription.setOnClickListener(viewModelOpenFaq);
            this.helpFeedbackTitle.setOnClickListener(viewModelOpenFeedback);
            this.helpFeedbackDescription.setOnClickListener(viewModelOpenFeedback);
            this.helpOwnVoiceTitle.setOnClickListener(viewModelOpenHearOwnVoice);
            this.helpOwnVoiceDescription.setOnClickListener(viewModelOpenHearOwnVoice);
            this.helpInstructionsTitle.setOnClickListener(viewModelOpenInstructions);
            this.helpInstructionsDescription.setOnClickListener(viewModelOpenInstructions);
            this.helpLiveChatTitle.setOnClickListener(viewModelOpenChatSupport);
            this.helpLiveChatDescription.setOnClickListener(viewModelOpenChatSupport);
            this.helpSpeechTestTitle.setOnClickListener(viewModelOpenSpeechInNoiseVideo);
            this.helpSpeechTestDescription.setOnClickListener(viewModelOpenSpeechInNoiseVideo);
            this.helpReactionsTitle.setOnClickListener(viewModelOpenUserReactionsVideo);
            this.helpReactionsDescription.setOnClickListener(viewModelOpenUserReactionsVideo);
            this.helpTestimonialTitle.setOnClickListener(viewModelOpenTestimonialVideo);
            this.helpTestimonialDescription.setOnClickListener(viewModelOpenTestimonialVideo);
        }
        // Visibility and the instructions text refresh on any of bits 1, 2 or 4. Example: the mode
        // goes from TV to CONVERSATION and bit 1 is set, so reactions go GONE, own voice and
        // testimonial become VISIBLE, and the instructions switch to the conversation string.
        if ((7 & dirtyFlags) != 0) {
            this.helpOwnVoiceTitle.setVisibility(viewModelModeViewADJ2);
            this.helpOwnVoiceDescription.setVisibility(viewModelModeViewADJ2);
            this.helpOwnVoiceIcon.setVisibility(viewModelModeViewADJ2);
            TextViewBindingAdapter.setText(this.helpInstructionsDescription, instructionsText);
            this.helpReactionsTitle.setVisibility(viewModelModeViewADJ);
            this.helpReactionsDescription.setVisibility(viewModelModeViewADJ);
            this.helpReactionsIcon.setVisibility(viewModelModeViewADJ);
            this.helpTestimonialTitle.setVisibility(viewModelModeViewADJ2);
            this.helpTestimonialDescription.setVisibility(viewModelModeViewADJ2);
            this.helpTestimonialIcon.setVisibility(viewModelModeViewADJ2);
        }
    }

    /**
     * Attached to the instructions title and description. A tap passes the tapped view to the view
     * model's openOnboarding.
     */
    public static class InstructionsClickListener implements View.OnClickListener {
        /**
         * The view model from the last setValue call. It is replaced on each bind with bit 2 or 4
         * and a non-null model.
         */
        private HelpViewModel value;

        /**
         * Returns this, or null for a null model, so the result can go straight to
         * setOnClickListener.
         */
        public InstructionsClickListener setValue(HelpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.openOnboarding(arg0);
        }
    }

    /**
     * Serves the feedback title and description. onClick calls openFeedback with the tapped view.
     */
    public static class FeedbackClickListener implements View.OnClickListener {
        private HelpViewModel value;

        public FeedbackClickListener setValue(HelpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.openFeedback(arg0);
        }
    }

    /**
     * Serves the testimonial title and description, which show only in CONVERSATION mode. onClick
     * calls openTestimonialVideo.
     */
    public static class TestimonialClickListener implements View.OnClickListener {
        private HelpViewModel value;

        public TestimonialClickListener setValue(HelpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.openTestimonialVideo(arg0);
        }
    }

    /**
     * Serves the speech test title and description, whose visibility never changes here. onClick
     * calls openSpeechInNoiseVideo.
     */
    public static class SpeechTestClickListener implements View.OnClickListener {
        private HelpViewModel value;

        public SpeechTestClickListener setValue(HelpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.openSpeechInNoiseVideo(arg0);
        }
    }

    /**
     * Serves the live chat title and description. onClick calls openChatSupport.
     */
    public static class LiveChatClickListener implements View.OnClickListener {
        private HelpViewModel value;

        public LiveChatClickListener setValue(HelpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.openChatSupport(arg0);
        }
    }

    /**
     * Serves the FAQ title and description. onClick calls openFaq.
     */
    public static class FaqClickListener implements View.OnClickListener {
        private HelpViewModel value;

        public FaqClickListener setValue(HelpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.openFaq(arg0);
        }
    }

    /**
     * Serves the own-voice title and description, visible only in CONVERSATION mode. onClick calls
     * openHearOwnVoice.
     */
    public static class OwnVoiceClickListener implements View.OnClickListener {
        private HelpViewModel value;

        public OwnVoiceClickListener setValue(HelpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.openHearOwnVoice(arg0);
        }
    }

    /**
     * Serves the reactions title and description, visible only in TV mode. onClick calls
     * openUserReactionsVideo.
     */
    public static class ReactionsClickListener implements View.OnClickListener {
        private HelpViewModel value;

        public ReactionsClickListener setValue(HelpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.openUserReactionsVideo(arg0);
        }
    }
}
