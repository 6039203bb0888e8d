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
 * Abstract binding for the start screen layout; a generated subclass supplies the setters and the
 * binding logic.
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

    protected MainContract.Actions presenter;
    protected MainViewModel viewModel;

    /**
     * The two FrameLayout arguments are accepted but not stored, and i is forwarded to
     * ViewDataBinding as the observer slot count.
     */
    protected FragmentStartBinding(Object obj, View view, int i, Button button, Button button2, TextView textView, Group group, TextView textView2, Group group2, ProgressBar progressBar, TextView textView3, TextView textView4, SeekBar seekBar, TextView textView5, TextView textView6, TextView textView7, VerticalSeekBar verticalSeekBar, Button button3, ProgressBar progressBar2, TextView textView8, Switch switchView, VerticalSeekBar verticalSeekBar2, FrameLayout frameLayout, FrameLayout frameLayout2) {
        super(obj, view, i);
        this.startButton = button;
        this.stopButton = button2;
        this.statusText = textView;
        this.headerGroup = group;
        this.volumeText = textView2;
        this.volumeGroup = group2;
        this.loadingBar = progressBar;
        this.leftLabel = textView3;
        this.rightLabel = textView4;
        this.balanceSeekBar = seekBar;
        this.balanceLabel = textView5;
        this.volumeSeekBar = verticalSeekBar;
        this.testButton = button3;
        this.testProgressBar = progressBar2;
        this.noteText = textView8;
        this.enableSwitch = switchView;
        this.boostSeekBar = verticalSeekBar2;
    }

    /**
     * Uses the app-wide default binding component, which is null unless one has been set.
     */
    public static FragmentStartBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentStartBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // Inflates R.layout.fragment_start; the cast holds only while that layout's generated
        // binding extends this class.
        return (FragmentStartBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_start, viewGroup, z, obj);
    }

    public abstract void setPresenter(MainContract.Actions presenter);

    public abstract void setViewModel(MainViewModel viewModel);
}
