/*
 * Binds a subscription screen with three plans, monthly, yearly and lifetime, to a
 * SubscriptionViewModel. Each plan's price comes from a LiveData<String> that is observed in its
 * own slot, 0 to 2. A change in one slot sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings then snapshots the bits, formats only the affected price strings and writes them
 * to the text views. Clicks on the three plan layouts come back through onClick with ids 1 to 3
 * and are forwarded to the matching select method on the view model.
 */
package com.jalbevex.volumebooster.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.jalbevex.volumebooster.R;
import com.jalbevex.volumebooster.generated.callback.ViewClickListener;
import com.jalbevex.volumebooster.subscription.SubscriptionViewModel;

public class SubscriptionBinding extends SubscriptionBindingBase implements ViewClickListener.Listener {

    /**
     * No included layouts; sViewsWithIds maps view ids to their slot in the array that mapBindings
     * fills, here slots 7 to 19.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 monthly price, 2 lifetime price, 4 yearly price, 8 view model replaced, 16 full
     * rebind; read and written only under synchronized(this).
     */
    private long mDirtyFlags;
    private final ConstraintLayout mRoot;
    /**
     * Created once in the constructor; the number passed to ViewClickListener is the id onClick
     * switches on.
     */
    private final View.OnClickListener mClickListener3;
    private final View.OnClickListener mClickListener1;
    private final View.OnClickListener mClickListener2;

    static {
        sIncludes = null;
        
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.illustration, 7);
        sViewsWithIds.put(R.id.close, 8);
        sViewsWithIds.put(R.id.logo, 9);
        sViewsWithIds.put(R.id.tick1, 10);
        sViewsWithIds.put(R.id.feature1, 11);
        sViewsWithIds.put(R.id.tick2, 12);
        sViewsWithIds.put(R.id.feature2, 13);
        sViewsWithIds.put(R.id.tick3, 14);
        sViewsWithIds.put(R.id.feature3, 15);
        sViewsWithIds.put(R.id.label_monthly, 16);
        sViewsWithIds.put(R.id.label_yearly, 17);
        sViewsWithIds.put(R.id.label_lifetime, 18);
        sViewsWithIds.put(R.id.subscribe, 19);
    }

    public SubscriptionBinding(DataBindingComponent bindingComponent, View view) {
        // Asks mapBindings for 20 slots, indices 0 to 19, which the private constructor then casts
        // to the concrete view types.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 20, sIncludes, sViewsWithIds));
    }

    /**
     * Only field id 0 marks the yearly text dirty; any other id returns false and leaves the flags
     * untouched, and the two handlers below follow the same rule.
     */
    private boolean onChangeYearlyPrice(LiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeLifetimePrice(LiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeMonthlyPrice(LiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void setViewModel(SubscriptionViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 2 is the only variable this binding accepts; for example setVariable(5, x) returns
        // false and changes nothing.
        if (2 == variableId) {
            setViewModel((SubscriptionViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so any pending bits are replaced by 16. Since 16 falls in every
        // mask, all texts are recomputed and the click listeners are attached.
        synchronized (this) {
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public final void onClick(int i, View view) {
        // A click while no view model is set is ignored.
        if (i == 1) {
            SubscriptionViewModel viewModel = this.mViewModel;
            if (viewModel != null) {
                viewModel.selectMonthly();
            }
        } else if (i == 2) {
            SubscriptionViewModel viewModel2 = this.mViewModel;
            if (viewModel2 != null) {
                viewModel2.selectYearly();
            }
        } else if (i == 3) {
            SubscriptionViewModel viewModel3 = this.mViewModel;
            if (viewModel3 != null) {
                viewModel3.selectLifetime();
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String monthlyText;
        String lifetimeText;
        String yearlyText;
        // Reading and clearing under the lock lets changes that arrive while binding runs set
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SubscriptionViewModel subscriptionViewModel = this.mViewModel;
        if ((dirtyFlags & 31) != 0) {
            // 25 is 16|8|1. For example, dirty = 1 after a monthly price change gives 1&25 = 1 but
            // 1&26 = 0 and 1&28 = 0, so only the monthly text is rebuilt.
            if ((dirtyFlags & 25) != 0) {
                LiveData<String> monthlyPrice = subscriptionViewModel != null ? subscriptionViewModel.getMonthlyPrice() : null;
                // Slot 0 is the index onFieldChange routes to onChangeMonthlyPrice; the view model
                // or its LiveData may be null, so price can be null here.
                updateLiveDataRegistration(0, monthlyPrice);
                String price = monthlyPrice != null ? monthlyPrice.getValue() : null;
                monthlyText = this.monthlyPriceText.getResources().getString(R.string.subscription_monthly_price, price);
            } else {
                monthlyText = null;
            }
            if ((dirtyFlags & 26) != 0) {
                LiveData<String> lifetimePrice = subscriptionViewModel != null ? subscriptionViewModel.getLifetimePrice() : null;
                updateLiveDataRegistration(1, lifetimePrice);
                String price = lifetimePrice != null ? lifetimePrice.getValue() : null;
                lifetimeText = lifetimePriceText.getResources().getString(R.string.subscription_lifetime_price, price);
            } else {
                lifetimeText = null;
            }
            if ((dirtyFlags & 28) != 0) {
                LiveData<String> yearlyPrice = subscriptionViewModel != null ? subscriptionViewModel.getYearlyPrice() : null;
                updateLiveDataRegistration(2, yearlyPrice);
                String price = yearlyPrice != null ? yearlyPrice.getValue() : null;
                yearlyText = yearlyPriceText.getResources().getString(R.string.subscription_yearly_price, price);
            } else {
                yearlyText = null;
            }
        } else {
            yearlyText = null;
            monthlyText = null;
            lifetimeText = null;
        }
        // Bit 16 is set only by invalidateAll, so listeners are attached on a full rebind and not
        // on price changes.
        if ((dirtyFlags & 16) != 0) {
            this.lifetimePlanLayout.setOnClickListener(this.mClickListener3);
            this.monthlyPlanLayout.setOnClickListener(this.mClickListener1);
            this.yearPlanLayout.setOnClickListener(this.mClickListener2);
        }
        // Uses the same masks as the computation above, so a null from an else branch is never
        // written over a text that did not change.
        if ((dirtyFlags & 26) != 0) {
            TextViewBindingAdapter.setText(lifetimePriceText, lifetimeText);
        }
        if ((dirtyFlags & 25) != 0) {
            TextViewBindingAdapter.setText(this.monthlyPriceText, monthlyText);
        }
        if ((dirtyFlags & 28) != 0) {
            TextViewBindingAdapter.setText(yearlyPriceText, yearlyText);
        }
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
    protected boolean onFieldChange(int i, Object obj, int fieldId) {
        // Slot indexes match the updateLiveDataRegistration calls: 0 monthly, 1 lifetime, 2
        // yearly.
        if (i == 0) {
            return onChangeMonthlyPrice((LiveData) obj, fieldId);
        }
        if (i == 1) {
            return onChangeLifetimePrice((LiveData) obj, fieldId);
        }
        if (i != 2) {
            return false;
        }
        return onChangeYearlyPrice((LiveData) obj, fieldId);
    }

    private SubscriptionBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The 3 given to the superclass is the number of observer slots, matching the three
        // LiveData registrations.
        super(bindingComponent, view, 3, (ImageView) objArr[8], (TextView) objArr[11], (TextView) objArr[13], (TextView) objArr[15], (ImageView) objArr[7], (TextView) objArr[18], (TextView) objArr[16], (TextView) objArr[17], (LinearLayout) objArr[5], (ImageView) objArr[9], (LinearLayout) objArr[1], (TextView) objArr[6], (TextView) objArr[2], (TextView) objArr[4], (TextView) objArr[19], (ImageView) objArr[10], (ImageView) objArr[12], (ImageView) objArr[14], (LinearLayout) objArr[3]);
        // All bits set so the first executeBindings treats everything as dirty, though invalidateAll
        // below narrows this to the setup bit.
        this.mDirtyFlags = -1;
        // Clears each bound view's tag once the view has been placed in its field.
        this.lifetimePlanLayout.setTag(null);
        this.mRoot = (ConstraintLayout) objArr[0];
        this.mRoot.setTag(null);
        this.monthlyPlanLayout.setTag(null);
        this.lifetimePriceText.setTag(null);
        this.monthlyPriceText.setTag(null);
        this.yearlyPriceText.setTag(null);
        this.yearPlanLayout.setTag(null);
        // Associates this binding with the root view so DataBindingUtil can later look it up from
        // that view.
        setRootTag(view);
        this.mClickListener3 = new ViewClickListener(this, 3);
        this.mClickListener1 = new ViewClickListener(this, 1);
        this.mClickListener2 = new ViewClickListener(this, 2);
        // Nothing reaches the views until executeBindings runs after this rebind request.
        invalidateAll();
    }
}
