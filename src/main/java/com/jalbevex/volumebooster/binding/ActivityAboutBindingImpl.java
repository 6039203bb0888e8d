package com.jalbevex.volumebooster.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.jalbevex.volumebooster.R;
import com.jalbevex.volumebooster.about.AboutViewModel;
import com.jalbevex.volumebooster.generated.callback.OnLongClickListener;

public class ActivityAboutBindingImpl extends AboutBinding implements OnLongClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 4, the unstored aboutNameAndCopyright view, is found by id. Indexes 0 to 3 are
        // located by mapBindings from the views' binding tags.
        sViewsWithIds.put(R.id.about_name_and_copyright, 4);
    }

    /**
     * Created once in the constructor with this binding as its listener and callback index 1. It
     * is attached to the version view on a full bind.
     */
    private final View.OnLongClickListener mCallback1;
    private final LinearLayout mboundView0;
    /**
     * Bit 1 means the enabled-state LiveData changed, bit 2 means a new view model, and bit 4
     * means everything is invalid. It is read and written only under synchronized (this).
     */
    private long mDirtyFlags;

    public ActivityAboutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityAboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[1]);
        this.mDirtyFlags = -1;
        // The binding tags are cleared once views are mapped, and setRootTag records this binding
        // on the root view.
        this.copyrightView.setTag(null);
        this.nameView.setTag(null);
        this.versionView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        this.mCallback1 = new OnLongClickListener(this, 1);
        // Ends with a full invalidate, so the first executeBindings sets texts, visibility and the
        // long-click listener.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing the initial -1 with bit 4 alone, which every mask
            // in executeBindings includes.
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
        // Slot 0 is the only observed field: the enabled-state LiveData registered in
        // executeBindings.
        if (localFieldId != 0) {
            return false;
        }
        return onViewModelEnabledStateLiveData((LiveData) object, fieldId);
    }

    private boolean onViewModelEnabledStateLiveData(LiveData<Boolean> liveData, int fieldId) {
        // Only fieldId 0 sets bit 1. Returning true asks the base class to schedule a rebind.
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
        // Variable id 2 is the view model. Any other id is rejected with false.
        if (2 == variableId) {
            setViewModel((AboutViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(AboutViewModel ViewModel) {
        // Bit 2 makes the next bind reread both texts and the enabled state.
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int viewModelEnabledStateViewADJ = 0;
        String viewModelDescription = null;
        String viewModelVersion = null;
        LiveData<Boolean> viewModelEnabledState = null;
        synchronized (this) {
            // Taking and clearing the bits in one locked step means a change made during the bind
            // sets fresh bits for a later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean viewModelEnabledStateGet = false;
        AboutViewModel viewModel = this.mViewModel;
        // Example: bits = 1 (LiveData only) skips the text reads because 1 & 6 is 0, but still
        // reloads the enabled value and updates visibility. Bits = 2 or 4 do both.
        if ((7 & dirtyFlags) != 0) {
            if ((dirtyFlags & 6) != 0) {
                if (viewModel != null) {
                    viewModelDescription = viewModel.getDescription();
                    viewModelVersion = viewModel.getVersion();
                }
            }
            if (viewModel != null) {
                viewModelEnabledState = viewModel.getEnabledState();
            }
            // Re-registering slot 0 on each pass follows the current view model's LiveData and
            // drops observation when it is null.
            updateLiveDataRegistration(0, viewModelEnabledState);
            viewModelEnabledStateGet = ViewDataBinding.safeUnbox(viewModelEnabledState != null ? viewModelEnabledState.getValue() : null);
            if ((dirtyFlags & 7) != 0) {
                if (viewModelEnabledStateGet) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if (viewModelEnabledStateGet) {
                viewModelEnabledStateViewADJ = View.VISIBLE;
            } else {
                viewModelEnabledStateViewADJ = View.GONE;
            }
        }
        // With no view model, both texts are set to null.
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.copyrightView, viewModelDescription);
            TextViewBindingAdapter.setText(this.versionView, viewModelVersion);
        }
        if ((dirtyFlags & 7) != 0) {
            this.copyrightView.setVisibility(viewModelEnabledStateViewADJ);
            this.nameView.setVisibility(viewModelEnabledStateViewADJ);
        }
        // Only a full invalidate attaches the listener. The click path reads mViewModel at click
        // time, so a later setViewModel needs no reattaching.
        if ((dirtyFlags & 4) != 0) {
            this.versionView.setOnLongClickListener(this.mCallback1);
        }
    }

    @Override
    public final boolean onLongClick(int _internalCallbackModelIndex, View _internalCallbackView) {
        boolean viewModelToggleEnabledState;
        AboutViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModelToggleEnabledState = true;
        } else {
            viewModelToggleEnabledState = false;
        }
        if (viewModelToggleEnabledState) {
            return viewModel.toggleEnabledState();
        }
        return false;
    }
}
