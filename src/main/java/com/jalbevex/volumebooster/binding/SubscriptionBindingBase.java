package com.jalbevex.volumebooster.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalbevex.volumebooster.R;
import com.jalbevex.volumebooster.subscription.SubscriptionViewModel;

/**
 * Base for the activity_subscription binding. Only the three plan layouts and the yearly price,
 * title and subtitle are kept as fields.
 */
public abstract class SubscriptionBindingBase extends ViewDataBinding {
    public final LinearLayout lifetimePlanLayout;
    public final LinearLayout monthlyPlanLayout;
    public final LinearLayout yearPlanLayout;
    public final TextView yearPriceView;
    public final TextView yearTitle;
    public final TextView yearSubtitle;
    protected SubscriptionViewModel mViewModel;

    /**
     * Takes nineteen views in a fixed order but stores six. yearPriceText becomes yearPriceView,
     * and yearTitleSubtitle becomes yearSubtitle.
     */
    protected SubscriptionBindingBase(Object _bindingComponent, View _root, int _localFieldCount, ImageView lifetimeCheck, TextView lifetimePriceText, TextView lifetimeSubtitle, TextView lifetimeTitle, ImageView monthCheckView, TextView monthPriceText, TextView monthSubtitle, TextView monthTitle, LinearLayout monthlyPlanLayout, ImageView yearCheckView, LinearLayout yearPlanLayout, TextView yearPriceText, TextView yearTitle, TextView yearTitleSubtitle, TextView yearDetailsText, ImageView yearlyPlanSelectedView, ImageView yearPlanPlanSelectedView, ImageView monthlyPlanSelectedView, LinearLayout lifetimePlanLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lifetimePlanLayout = lifetimePlanLayout;
        this.monthlyPlanLayout = monthlyPlanLayout;
        this.yearPlanLayout = yearPlanLayout;
        this.yearPriceView = yearPriceText;
        this.yearTitle = yearTitle;
        this.yearSubtitle = yearTitleSubtitle;
    }

    public abstract void setViewModel(SubscriptionViewModel viewModel);

    /**
     * Uses the default binding component. The view is not attached to a parent.
     */
    public static SubscriptionBindingBase inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SubscriptionBindingBase inflate(LayoutInflater inflater, Object component) {
        // The layout is inflated with no parent. The result is cast to this base type.
        return (SubscriptionBindingBase) ViewDataBinding.inflateInternal(inflater, R.layout.activity_subscription, null, false, component);
    }
}
