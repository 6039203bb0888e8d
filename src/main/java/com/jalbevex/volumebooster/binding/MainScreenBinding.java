/*
 * Keeps the main screen's views in step with a MainViewModel and sends clicks to a
 * MainContract.Actions presenter. Setters, LiveData callbacks and the balance seek bar listener
 * record what changed as bits in a shared dirty mask, under this object's lock, and then request a
 * rebind. executeBindings later takes and clears that mask, rereads only the sources whose bits
 * are set, moves each LiveData observer to the current LiveData, and writes only the affected
 * views. The start and stop buttons send clicks through ViewClickListener callbacks to
 * _internalCallbackOnClick. The other clickable views get reusable stub listeners, which are
 * rebuilt whenever the presenter changes.
 */
package com.jalbevex.volumebooster.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.jalbevex.volumebooster.R;
import com.jalbevex.volumebooster.engine.EngineState;
import com.jalbevex.volumebooster.generated.callback.ViewClickListener;
import com.jalbevex.volumebooster.main.MainContract;
import com.jalbevex.volumebooster.main.MainViewModel;

import java.time.Duration;

/**
 * Binds the main screen to two sources: a MainContract.Actions for click handling and a
 * MainViewModel whose LiveData fields drive the views. Bits 0x1 to 0x800 of mDirtyFlags mark
 * LiveData field ids 0 to 11 (bit = 1 << id). 0x1000 marks a new presenter, 0x2000 new
 * viewModel, 0x4000 a balance seek bar change and 0x8000 a full rebind.
 */
public class MainScreenBinding extends FragmentStartBinding implements ViewClickListener.ClickHandler {
    /**
     * No included layouts, so mapBindings is given null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final android.util.SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        // Views with no binding expression are found by resource id and placed in slots 18 to 21
        // of the bindings array; the other slots are found by the binding tags the layout carries.
        VIEW_IDS = new android.util.SparseIntArray();
        VIEW_IDS.put(R.id.wrapper_volume_bar, 18);
        VIEW_IDS.put(R.id.label_volume_bar, 19);
        VIEW_IDS.put(R.id.wrapper_noise_bar, 20);
        VIEW_IDS.put(R.id.label_noise_bar, 21);
    }

    /**
     * Root ConstraintLayout, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // holder for onClick listener
    private MainScreenBinding.OnRecordClickListener mRecordListener;
    // holder for onClick listener
    private MainScreenBinding.OnHelpClickListener mHelpListener;
    // holder for onClick listener
    private MainScreenBinding.OnSubscribeClickListener mSubscribeListener;
    /**
     * Click callback for the stop button; it carries source id 2 into _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Click callback for the start button; it carries source id 1 into _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Fired when the balance seek bar's progress changes. It marks bit 0x4000 so the next pass
     * rebuilds the balance label from the bar's current progress.
     */
    @NonNull
    private androidx.databinding.InverseBindingListener mBalanceSeekBarCallback;
    /**
     * Bits from 0x10000 upward are only ever set on the local copy inside executeBindings and last
     * for that one pass; of those, only 0x800000 and 0x80000000 are tested again later in the
     * pass.
     */
    private long mDirtyFlags;

    public MainScreenBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds 22 views under root: tagged views fill their tagged slots, and the ids in VIEW_IDS
        // fill slots 18 to 21.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 22, INCLUDES, VIEW_IDS));
    }

    private MainScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of local LiveData field ids this binding observes, matching cases 0 to
        // 11 in onFieldChange.
        super(bindingComponent, root, 12
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[5]
                , (android.widget.TextView) bindings[14]
                , (androidx.constraintlayout.widget.Group) bindings[1]
                , (android.widget.TextView) bindings[11]
                , (androidx.constraintlayout.widget.Group) bindings[2]
                , (android.widget.ProgressBar) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (android.widget.SeekBar) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[19]
                , (com.lukelorusso.verticalseekbar.VerticalSeekBar) bindings[13]
                , (android.widget.Button) bindings[3]
                , (android.widget.ProgressBar) bindings[17]
                , (android.widget.TextView) bindings[15]
                , (android.widget.Switch) bindings[16]
                , (com.lukelorusso.verticalseekbar.VerticalSeekBar) bindings[12]
                , (android.widget.FrameLayout) bindings[20]
                , (android.widget.FrameLayout) bindings[18]
        );
        // Runs on user changes to the balance bar. The label text is not stored here; it is read
        // back from the bar's progress when the rebind runs.
        this.mBalanceSeekBarCallback = new androidx.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                synchronized(MainScreenBinding.this) {
                        mDirtyFlags |= 0x4000L;
                }
                requestRebind();
            }
        };
        // Every bit set; this is replaced by the plain 0x8000 written in invalidateAll at the end
        // of this constructor.
        this.mDirtyFlags = -1L;
        // Clears the tag that mapBindings used to find this view, so the tag is free for other
        // use.
        this.startButton.setTag(null);
        this.stopButton.setTag(null);
        this.statusText.setTag(null);
        this.headerGroup.setTag(null);
        this.volumeText.setTag(null);
        this.volumeGroup.setTag(null);
        this.loadingBar.setTag(null);
        this.leftLabel.setTag(null);
        this.rightLabel.setTag(null);
        this.balanceSeekBar.setTag(null);
        this.balanceLabel.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.volumeSeekBar.setTag(null);
        this.testButton.setTag(null);
        this.testProgressBar.setTag(null);
        this.noteText.setTag(null);
        this.enableSwitch.setTag(null);
        this.boostSeekBar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new ViewClickListener(this, 2);
        // Each ViewClickListener keeps the id it was built with and passes it back to
        // _internalCallbackOnClick, which maps id 1 to onStart and id 2 to onStop.
        mCallback2 = new ViewClickListener(this, 1);
        // Schedules the first full bind, so every view gets its initial value and listeners.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Any other pending bits can be dropped because 0x8000 is
                // part of every mask executeBindings tests, so a full rebind rewrites every view
                // anyway.
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including only a balance change at 0x4000, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 1 is the presenter and id 2 is the view model; these ids match the
        // notifyPropertyChanged calls in the two setters.
        if (1 == variableId) {
            setPresenter((com.jalbevex.volumebooster.main.MainContract.Actions) variable);
        } else if (2 == variableId) {
            setViewModel((com.jalbevex.volumebooster.main.MainViewModel) variable);
        } else {
            // Unknown ids are reported back as not handled, and nothing is marked dirty.
            return false;
        }
        return true;
    }

    @Override
    public void setPresenter(@Nullable com.jalbevex.volumebooster.main.MainContract.Actions presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // 0x1000 triggers the 0x9000 mask in executeBindings, which rebuilds the three stub
            // listeners around the new presenter, or clears them when it is null.
            mDirtyFlags |= 0x1000L;
        }
        // Notifies listeners on this binding that property 1 changed; the rebind itself is only
        // scheduled by the next call.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.jalbevex.volumebooster.main.MainViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x2000 is part of every view-model mask (0xa…), so a new view model makes the next
            // pass reread every LiveData and move each observer registration onto the new model's
            // LiveData.
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The library calls this with the local id that was paired with a LiveData in
        // updateLiveDataRegistration, so each cast here relies on that pairing staying the same.
        switch (localFieldId) {
            case 0 :
                return onChangeVolumeGroupHidden((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeShowTestProgress((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeBoostLevel((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeStatusVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeEngineState((androidx.lifecycle.LiveData<com.jalbevex.volumebooster.engine.EngineState>) object, fieldId);
            case 5 :
                return onChangeActive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeResetDays((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeHeaderVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeVolumeLevel((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeTestAvailable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeMinutes((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeShowStatus((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVolumeGroupHidden(androidx.lifecycle.LiveData<java.lang.Boolean> volumeGroupHiddenLive, int fieldId) {
        // fieldId 0 is the whole-value change a LiveData observer reports. Returning true asks the
        // library to rebind; any other fieldId returns false and marks nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShowTestProgress(androidx.lifecycle.LiveData<java.lang.Boolean> showTestProgressLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBoostLevel(androidx.lifecycle.LiveData<java.lang.Integer> boostLevelLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusVisible(androidx.lifecycle.LiveData<java.lang.Boolean> statusVisibleLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEngineState(androidx.lifecycle.LiveData<com.jalbevex.volumebooster.engine.EngineState> engineStateLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActive(androidx.lifecycle.LiveData<java.lang.Boolean> activeLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeResetDays(androidx.lifecycle.LiveData<java.lang.Integer> resetDaysLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderVisible(androidx.lifecycle.LiveData<java.lang.Boolean> headerVisibleLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTestAvailable(androidx.lifecycle.LiveData<java.lang.Boolean> testAvailableLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Local id 9 maps to bit 0x200 and id 8, just below, to 0x100: each bit is 1
                    // << id, whatever order the handlers are written in.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVolumeLevel(androidx.lifecycle.LiveData<java.lang.Integer> volumeLevelLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMinutes(androidx.lifecycle.LiveData<java.lang.Integer> minutesLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShowStatus(androidx.lifecycle.LiveData<java.lang.Boolean> showStatusLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so any change that arrives while this pass runs sets
        // fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep this pass consistent even if a setter swaps the fields while it runs.
        MainContract.Actions presenter = this.presenter;
        MainViewModel viewModel = this.viewModel;

        String balanceLabelText;
        // 0xc000 is a full rebind or a balance change. With progress 40, the label is the
        // settings_adjust_gain string formatted with 40.
        if ((dirtyFlags & 0xc000L) != 0) {
            int progress = balanceSeekBar.getProgress();
            balanceLabelText = balanceLabel.getResources().getString(R.string.settings_adjust_gain, progress);
        } else {
            balanceLabelText = null;
        }

        OnRecordClickListener recordListener;
        OnHelpClickListener helpListener;
        OnSubscribeClickListener subscribeListener;
        // Needs a full rebind or a new presenter, and a non-null presenter. Otherwise all three
        // listeners stay null, and the 0x9000 block below then removes the click listeners from
        // their views.
        if ((dirtyFlags & 0x9000L) != 0 && presenter != null) {
            if (mRecordListener == null) {
                mRecordListener = new OnRecordClickListener();
            }
            // The same stub instance is reused on each pass; only its presenter reference changes.
            recordListener = mRecordListener.setValue(presenter);
            if (mHelpListener == null) {
                mHelpListener = new OnHelpClickListener();
            }
            helpListener = mHelpListener.setValue(presenter);
            if (mSubscribeListener == null) {
                mSubscribeListener = new OnSubscribeClickListener();
            }
            subscribeListener = mSubscribeListener.setValue(presenter);
        } else {
            subscribeListener = null;
            helpListener = null;
            recordListener = null;
        }

        String minutesText;
        int minutesProgress;
        int volumeProgress;
        int boostProgress;
        int timeoutMinutes;
        int volumeGroupVisibility;
        String statusOnOffText;
        boolean testAvailable;
        int testProgressVisibility;
        boolean active;
        int headerVisibility;
        String resetDaysText;
        int statusVisibility;
        // 0xafff covers a full rebind, a new viewModel and any LiveData bit except id 4
        // (engine state, 0x10) and id 11 (show status, 0x800), which are read further down. A null
        // viewModel or a null LiveData unboxes to false or 0.
        if ((dirtyFlags & 0xafffL) != 0) {
            // Every one of the twelve LiveData bits falls inside 0xafff, so any single LiveData
            // change reaches this block; each sub-block below then tests its own narrower mask.
            long volumeGroupFlags = dirtyFlags & 0xa001L;
            if (volumeGroupFlags != 0) {
                LiveData<Boolean> volumeGroupHiddenLive = null;
                if (viewModel != null) {
                    volumeGroupHiddenLive = viewModel.getBoostLive();
                }
                // Moves observer slot 0 onto this LiveData. When viewModel is null, the LiveData
                // is null too and the slot's observer is removed.
                updateLiveDataRegistration(0, volumeGroupHiddenLive);
                boolean volumeGroupHidden = ViewDataBinding.safeUnbox(volumeGroupHiddenLive != null ? volumeGroupHiddenLive.getValue() : null);
                if (volumeGroupFlags != 0) {
                    dirtyFlags |= volumeGroupHidden ? 0x20000000L : 0x10000000L;
                }
                // true gives GONE and false gives VISIBLE: this flag hides the volume group,
                // unlike the other flags below, which show their views.
                volumeGroupVisibility = volumeGroupHidden ? View.GONE : View.VISIBLE;
            } else {
                volumeGroupVisibility = 0;
            }

            long testProgressFlags = dirtyFlags & 0xa002L;
            if (testProgressFlags != 0) {
                LiveData<Boolean> showTestProgressLive = null;
                if (viewModel != null) {
                    showTestProgressLive = viewModel.getLoadingLive();
                }
                updateLiveDataRegistration(1, showTestProgressLive);
                boolean showTestProgress = ViewDataBinding.safeUnbox(showTestProgressLive != null ? showTestProgressLive.getValue() : null);
                if (testProgressFlags != 0) {
                    dirtyFlags |= showTestProgress ? 0x80000L : 0x40000L;
                }
                // The test progress bar is VISIBLE only while the loading LiveData holds true;
                // false or null gives GONE.
                testProgressVisibility = !showTestProgress ? View.GONE : View.VISIBLE;
            } else {
                testProgressVisibility = 0;
            }

            if ((dirtyFlags & 0xa004L) != 0) {
                LiveData<Integer> boostLevelLive = null;
                if (viewModel != null) {
                    boostLevelLive = viewModel.getEngineVolume();
                }
                updateLiveDataRegistration(2, boostLevelLive);
                // A null value gives progress 0 for the boost seek bar.
                boostProgress = ViewDataBinding.safeUnbox(boostLevelLive != null ? boostLevelLive.getValue() : null);
            } else {
                boostProgress = 0;
            }

            long statusVisibleFlags = dirtyFlags & 0xa008L;
            if (statusVisibleFlags != 0) {
                LiveData<Boolean> statusVisibleLive = null;
                if (viewModel != null) {
                    statusVisibleLive = viewModel.getDeveloperOptionsEnabled();
                }
                updateLiveDataRegistration(3, statusVisibleLive);
                boolean statusVisible = ViewDataBinding.safeUnbox(statusVisibleLive != null ? statusVisibleLive.getValue() : null);
                if (statusVisibleFlags != 0) {
                    dirtyFlags |= statusVisible ? 0x2000000L : 0x1000000L;
                }
                // INVISIBLE rather than GONE keeps the note text and enable switch taking up
                // layout space while they are hidden.
                statusVisibility = !statusVisible ? View.INVISIBLE : View.VISIBLE;
            } else {
                statusVisibility = 0;
            }

            // Timeout is a plain Duration and not LiveData, so it is reread only on a full rebind
            // or a new viewModel. Minutes are narrowed to int: 90 minutes gives a bar maximum
            // of 90, and a null timeout gives 0.
            if ((dirtyFlags & 0xa000L) != 0) {
                Duration timeout = null;
                if (viewModel != null) {
                    // read viewModel.timeout
                    timeout = viewModel.getTimeout();
                }
                // read (int) timeout.toMinutes()
                timeoutMinutes = (int) (timeout != null ? timeout.toMinutes() : 0L);
            } else {
                timeoutMinutes = 0;
            }

            // 0xa820 adds local id 11 to id 5, because the status text's visibility depends on
            // both values; a show-status change alone must still reread active here.
            if ((dirtyFlags & 0xa820L) != 0) {
                LiveData<Boolean> activeLive = null;
                if (viewModel != null) {
                    activeLive = viewModel.getIdleLive();
                }
                updateLiveDataRegistration(5, activeLive);
                active = ViewDataBinding.safeUnbox(activeLive != null ? activeLive.getValue() : null);
                // Only a change to active itself, a full rebind or a new view model rebuilds the
                // on or off note text; an id 11 change alone leaves statusOnOffText null, and the
                // 0xa020 write further down is skipped.
                if ((dirtyFlags & 0xa020L) != 0) {
                    dirtyFlags |= active ? 0x20000L : 0x10000L;
                }
                // Sets 0x80000000 only when active is true, and that bit is the only thing that
                // causes the show-status LiveData to be read and registered later in this pass.
                if ((dirtyFlags & 0xa820L) != 0) {
                    if (active) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
                if ((dirtyFlags & 0xa020L) != 0) {
                    statusOnOffText = noteText.getResources().getString(active
                            ? R.string.start_stop_status_on
                            : R.string.start_stop_status_off);
                } else {
                    statusOnOffText = null;
                }
            } else {
                active = false;
                statusOnOffText = null;
            }

            if ((dirtyFlags & 0xa040L) != 0) {
                LiveData<Integer> resetDaysLive = null;
                if (viewModel != null) {
                    resetDaysLive = viewModel.getDays();
                }
                updateLiveDataRegistration(6, resetDaysLive);
                // The raw Integer is the format argument, and its unboxed value picks the plural
                // form. For 3 days, the call is getQuantityString(plural, 3, 3).
                Integer resetDays = resetDaysLive != null ? resetDaysLive.getValue() : null;
                resetDaysText = rightLabel.getResources().getQuantityString(R.plurals.free_minutes_reset_days_remaining,
                        ViewDataBinding.safeUnbox(resetDays), resetDays);
            } else {
                resetDaysText = null;
            }

            long headerFlags = dirtyFlags & 0xa080L;
            if (headerFlags != 0) {
                LiveData<Boolean> headerVisibleLive = null;
                if (viewModel != null) {
                    headerVisibleLive = viewModel.getRunningLive();
                }
                updateLiveDataRegistration(7, headerVisibleLive);
                boolean headerVisible = ViewDataBinding.safeUnbox(headerVisibleLive != null ? headerVisibleLive.getValue() : null);
                if (headerFlags != 0) {
                    dirtyFlags |= headerVisible ? 0x8000000L : 0x4000000L;
                }
                // Header group is VISIBLE only when the LiveData holds true; false or null gives
                // GONE.
                headerVisibility = !headerVisible ? View.GONE : View.VISIBLE;
            } else {
                headerVisibility = 0;
            }

            if ((dirtyFlags & 0xa100L) != 0) {
                LiveData<Integer> volumeLevelLive = null;
                if (viewModel != null) {
                    volumeLevelLive = viewModel.getVolumeLevel();
                }
                updateLiveDataRegistration(8, volumeLevelLive);
                volumeProgress = ViewDataBinding.safeUnbox(volumeLevelLive != null ? volumeLevelLive.getValue() : null);
            } else {
                volumeProgress = 0;
            }

            // 0xa210 adds local id 4 (engine state) to id 9, because the test button's enabled
            // state depends on both values.
            long testAvailableFlags = dirtyFlags & 0xa210L;
            if (testAvailableFlags != 0) {
                LiveData<Boolean> testAvailableLive = null;
                if (viewModel != null) {
                    testAvailableLive = viewModel.getRecordingEnabled();
                }
                updateLiveDataRegistration(9, testAvailableLive);
                testAvailable = ViewDataBinding.safeUnbox(testAvailableLive != null ? testAvailableLive.getValue() : null);
                // 0x800000 is set only when the test is available, and it gates the engine state
                // read below.
                if (testAvailableFlags != 0) {
                    if (testAvailable) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
            } else {
                testAvailable = false;
            }

            if ((dirtyFlags & 0xa400L) != 0) {
                LiveData<Integer> minutesLive = null;
                if (viewModel != null) {
                    // read viewModel.minutes
                    minutesLive = viewModel.getMinutes();
                }
                updateLiveDataRegistration(10, minutesLive);
                Integer minutes = minutesLive != null ? minutesLive.getValue() : null;
                minutesText = leftLabel.getResources().getQuantityString(R.plurals.free_minutes_remaining,
                        ViewDataBinding.safeUnbox(minutes), minutes);
                // The same minutes value drives both the loading bar's progress and the left
                // label's plural text.
                minutesProgress = ViewDataBinding.safeUnbox(minutes);
            } else {
                minutesProgress = 0;
                minutesText = null;
            }
        } else {
            // Reached when no LiveData, view-model or full-rebind bit is set, as in a pass that
            // holds only 0x1000 or 0x4000; every derived value keeps its default, and the view
            // writes that depend on them are skipped.
            timeoutMinutes = 0;
            active = false;
            volumeGroupVisibility = 0;
            headerVisibility = 0;
            minutesProgress = 0;
            testAvailable = false;
            statusVisibility = 0;
            testProgressVisibility = 0;
            boostProgress = 0;
            volumeProgress = 0;
            minutesText = null;
            resetDaysText = null;
            statusOnOffText = null;
        }

        boolean engineRunning;
        // Engine state is read only when the test is available. When testAvailable is false, this
        // pass neither reads the state nor updates its observer registration.
        if ((dirtyFlags & 0x800000L) != 0) {
            LiveData<EngineState> engineStateLive = null;
            if (viewModel != null) {
                engineStateLive = viewModel.getEngineState();
            }
            updateLiveDataRegistration(4, engineStateLive);
            // Compares the enum by reference; a null view model, a null LiveData or a null value
            // all give false.
            engineRunning = (engineStateLive != null ? engineStateLive.getValue() : null) == EngineState.RUNNING;
        } else {
            engineRunning = false;
        }

        boolean showStatus;
        // Set only when active was read as true on this pass, so an inactive state never reads the
        // show-status LiveData.
        if ((dirtyFlags & 0x80000000L) != 0) {
            LiveData<Boolean> showStatusLive = null;
            if (viewModel != null) {
                showStatusLive = viewModel.getHeadphonesConnected();
            }
            updateLiveDataRegistration(11, showStatusLive);
            showStatus = ViewDataBinding.safeUnbox(showStatusLive != null ? showStatusLive.getValue() : null);
        } else {
            showStatus = false;
        }

        // the test button is enabled only while the engine is running
        boolean testButtonEnabled = (dirtyFlags & 0xa210L) != 0 ? (!testAvailable ? false : engineRunning) : false;

        // Status text is VISIBLE only when active and showStatus are both true. Active false gives
        // GONE whatever showStatus holds, and active true with showStatus false also gives GONE.
        long statusTextFlags = dirtyFlags & 0xa820L;
        int statusTextVisibility;
        if (statusTextFlags != 0) {
            // Needed because showStatus is read only when active is true. Forcing it false here
            // keeps the rule that the status text needs both values to be true.
            if (!active) {
                showStatus = false;
            }
            if (statusTextFlags != 0) {
                dirtyFlags |= showStatus ? 0x200000L : 0x100000L;
            }
            statusTextVisibility = showStatus ? View.VISIBLE : View.GONE;
        } else {
            statusTextVisibility = 0;
        }

        // Active drives the enabled state of both buttons and the balance bar, the on or off note
        // text and the switch's checked state, all together.
        if ((dirtyFlags & 0xa020L) != 0) {
            this.startButton.setEnabled(active);
            this.stopButton.setEnabled(active);
            this.balanceSeekBar.setEnabled(active);
            TextViewBindingAdapter.setText(this.noteText, statusOnOffText);
            CompoundButtonBindingAdapter.setChecked(this.enableSwitch, active);
        }
        // These listeners never change, so they are attached only on a full rebind. The balance
        // seek bar reports changes through mBalanceSeekBarCallback only.
        if ((dirtyFlags & 0x8000L) != 0) {
            this.startButton.setOnClickListener(mCallback2);
            this.stopButton.setOnClickListener(mCallback3);
            // Only the inverse-binding callback is set; the three null arguments leave the
            // progress, start-tracking and stop-tracking hooks unset.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.balanceSeekBar, null, null, null, mBalanceSeekBarCallback);
        }
        // Runs on a full rebind or a presenter change. With a null presenter, each of these views
        // gets a null click listener.
        if ((dirtyFlags & 0x9000L) != 0) {
            this.statusText.setOnClickListener(helpListener);
            this.volumeText.setOnClickListener(subscribeListener);
            this.loadingBar.setOnClickListener(subscribeListener);
            this.leftLabel.setOnClickListener(subscribeListener);
            this.rightLabel.setOnClickListener(subscribeListener);
            this.testButton.setOnClickListener(recordListener);
        }
        if ((dirtyFlags & 0xa820L) != 0) {
            this.statusText.setVisibility(statusTextVisibility);
        }
        if ((dirtyFlags & 0xa080L) != 0) {
            this.headerGroup.setVisibility(headerVisibility);
        }
        if ((dirtyFlags & 0xa001L) != 0) {
            this.volumeGroup.setVisibility(volumeGroupVisibility);
        }
        // Max is set before progress further down, because a ProgressBar clamps progress to the
        // current max. For example, a 90-minute timeout gives max 90, so 30 minutes left shows as
        // one third.
        if ((dirtyFlags & 0xa000L) != 0) {
            this.loadingBar.setMax(timeoutMinutes);
        }
        if ((dirtyFlags & 0xa400L) != 0) {
            this.loadingBar.setProgress(minutesProgress);
            TextViewBindingAdapter.setText(this.leftLabel, minutesText);
        }
        if ((dirtyFlags & 0xa040L) != 0) {
            TextViewBindingAdapter.setText(this.rightLabel, resetDaysText);
        }
        // Rewrites the balance label on a full rebind or a balance change, from the progress read
        // at the top of this pass.
        if ((dirtyFlags & 0xc000L) != 0) {
            TextViewBindingAdapter.setText(this.balanceLabel, balanceLabelText);
        }
        if ((dirtyFlags & 0xa100L) != 0) {
            this.volumeSeekBar.setProgress(volumeProgress);
        }
        // testButtonEnabled is true only when the test is available and the engine state is
        // RUNNING.
        if ((dirtyFlags & 0xa210L) != 0) {
            this.testButton.setEnabled(testButtonEnabled);
        }
        if ((dirtyFlags & 0xa002L) != 0) {
            this.testProgressBar.setVisibility(testProgressVisibility);
        }
        // The note text and the enable switch share one visibility, taken from the LiveData at
        // local id 3.
        if ((dirtyFlags & 0xa008L) != 0) {
            this.noteText.setVisibility(statusVisibility);
            this.enableSwitch.setVisibility(statusVisibility);
        }
        // Boost seek bar progress comes from the LiveData at local id 2; null gives 0.
        if ((dirtyFlags & 0xa004L) != 0) {
            this.boostSeekBar.setProgress(boostProgress);
        }
    }
    // Listener Stub Implementations
    public static class OnSubscribeClickListener implements android.view.View.OnClickListener{
        /**
         * Set through setValue; onClick relies on it being non-null, which holds whenever this
         * instance was handed out by setValue.
         */
        private com.jalbevex.volumebooster.main.MainContract.Actions presenter;
        public OnSubscribeClickListener setValue(com.jalbevex.volumebooster.main.MainContract.Actions presenter) {
            this.presenter = presenter;
            // Returns null for a null presenter, so passing the result to setOnClickListener
            // removes the listener instead of attaching a stub that has no presenter.
            return this.presenter == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the presenter's subscribe handler; the volume text,
            // loading bar and both labels all share this stub.
            this.presenter.onSubscribeClick(arg0);
        }
    }
    /**
     * Click stub that forwards to presenter.onHelpClick, with the same null rule in setValue.
     */
    public static class OnHelpClickListener implements android.view.View.OnClickListener{
        private com.jalbevex.volumebooster.main.MainContract.Actions presenter;
        public OnHelpClickListener setValue(com.jalbevex.volumebooster.main.MainContract.Actions presenter) {
            this.presenter = presenter;
            return this.presenter == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked status text to the presenter's help handler.
            this.presenter.onHelpClick(arg0);
        }
    }
    /**
     * Click stub that forwards to presenter.onRecordClick, with the same null rule in setValue.
     */
    public static class OnRecordClickListener implements android.view.View.OnClickListener{
        private com.jalbevex.volumebooster.main.MainContract.Actions presenter;
        public OnRecordClickListener setValue(com.jalbevex.volumebooster.main.MainContract.Actions presenter) {
            this.presenter = presenter;
            return this.presenter == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked test button to the presenter's record handler.
            this.presenter.onRecordClick(arg0);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.jalbevex.volumebooster.main.MainContract.Actions presenter = this.presenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;

        // Reads the presenter at click time, unlike the stubs, which are rebound on each presenter
        // change. A click before any presenter has been set, or after it has been set to null,
        // does nothing.
        switch(sourceId) {
            case 2: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    // Source id 2 comes from mCallback3, which is attached to the stop button.
                    presenter.onStop();
                }
                break;
            }
            case 1: {
                // presenter != null
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    // Source id 1 comes from mCallback2, which is attached to the start button.
                    presenter.onStart();
                }
                break;
            }
        }
    }
}
