package com.jalbevex.volumebooster.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalbevex.volumebooster.R;
import com.jalbevex.volumebooster.about.AboutViewModel;

/**
 * Base for the activity_about binding. The fourth constructor argument, aboutNameAndCopyright, is
 * accepted but not stored.
 */
public abstract class AboutBinding extends ViewDataBinding {
    public final TextView copyrightView;
    public final TextView nameView;
    public final TextView versionView;
    /**
     * Assigned by the subclass's setViewModel.
     */
    protected AboutViewModel mViewModel;

    protected AboutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView aboutNameAndCopyright, TextView copyrightView, TextView nameView, TextView versionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.copyrightView = copyrightView;
        this.nameView = nameView;
        this.versionView = versionView;
    }

    public abstract void setViewModel(AboutViewModel viewModel);

    public static AboutBinding inflate(LayoutInflater inflater) {
        // Uses the library's default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AboutBinding inflate(LayoutInflater inflater, Object component) {
        // With no parent and attachToParent false, the caller must place the returned binding's
        // root view itself.
        return (AboutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_about, null, false, component);
    }
}
