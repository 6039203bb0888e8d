/*
 * Abstract data-binding class for the fragment_start layout. It holds public final references to
 * the buttons, labels, seek bars, groups and switch that a concrete subclass passes into its
 * constructor. It also keeps protected presenter and view-model slots, which subclasses fill
 * through the abstract setters. The static inflate methods inflate R.layout.fragment_start through
 * ViewDataBinding.inflateInternal and cast the result. Callers therefore get an instance first and
 * only then assign the presenter and view model.
 */
package com.jalbevex.volumebooster.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalbevex.volumebooster.R;
import com.jalbevex.volumebooster.main.MainContract;
import com.jalbevex.volumebooster.main.MainViewModel;
import com.lukelorusso.verticalseekbar.VerticalSeekBar;

/**
 * Concrete behaviour, including how the presenter and view model reach the views, lives in
 * subclasses; this type only fixes the view fields and the setter contract.
 */
public abstract class FragmentStartBinding extends ViewDataBinding {
    public final Button startButton;
    public final Button stopButton;
    public final TextView statusText;
    public final Group headerGroup;
    public final TextView volumeText;
    public final Group volumeGroup;
    public final ProgressBar loadingBar;
    public final TextView leftLabel;
    public final TextView rightLabel;
    public final SeekBar balanceSeekBar;
    public final TextView balanceLabel;
    public final VerticalSeekBar volumeSeekBar;
    public final Button testButton;
    public final ProgressBar testProgressBar;
    public final TextView noteText;
    public final Switch enableSwitch;
    public final VerticalSeekBar boostSeekBar;

    /**
     * Starts as null by Java default and is meant to be stored by a subclass's setPresenter; the
     * same holds for viewModel below.
     */
    protected MainContract.Actions presenter;
    protected MainViewModel viewModel;

    /**
     * The two FrameLayout arguments are accepted but not stored, and localFieldCount is
     * forwarded to ViewDataBinding as the observer slot count.
     */
    protected FragmentStartBinding(Object bindingComponent, View root, int localFieldCount, Button startButton, Button stopButton, TextView statusText, Group headerGroup, TextView volumeText, Group volumeGroup, ProgressBar loadingBar, TextView leftLabel, TextView rightLabel, SeekBar balanceSeekBar, TextView balanceLabel, TextView labelNoiseBar, TextView labelVolumeBar, VerticalSeekBar volumeSeekBar, Button testButton, ProgressBar testProgressBar, TextView noteText, Switch enableSwitch, VerticalSeekBar boostSeekBar, FrameLayout wrapperNoiseBar, FrameLayout wrapperVolumeBar) {
        super(bindingComponent, root, localFieldCount);
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.statusText = statusText;
        this.headerGroup = headerGroup;
        this.volumeText = volumeText;
        this.volumeGroup = volumeGroup;
        this.loadingBar = loadingBar;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.balanceSeekBar = balanceSeekBar;
        this.balanceLabel = balanceLabel;
        this.volumeSeekBar = volumeSeekBar;
        this.testButton = testButton;
        this.testProgressBar = testProgressBar;
        this.noteText = noteText;
        this.enableSwitch = enableSwitch;
        this.boostSeekBar = boostSeekBar;
    }

    /**
     * Supplies DataBindingUtil's default component, so most callers never pass one; attachToParent
     * goes straight through as the inflater's attach flag.
     */
    public static FragmentStartBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentStartBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // inflateInternal returns a ViewDataBinding for the layout, so this cast succeeds only
        // when the binding class registered for fragment_start extends this type.
        return (FragmentStartBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_start, viewGroup, attachToParent, bindingComponent);
    }

    /**
     * Subclasses are expected to store the value and schedule a rebind so dependent views refresh.
     */
    public abstract void setPresenter(MainContract.Actions presenter);

    public abstract void setViewModel(MainViewModel viewModel);
}
