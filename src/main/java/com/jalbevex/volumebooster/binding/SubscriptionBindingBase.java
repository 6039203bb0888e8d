/*
 * Abstract binding base for the subscription screen. It exposes the monthly, yearly and lifetime
 * plan layouts with their price texts, plus a view model slot for subclasses. Two static inflate
 * methods build activity_subscription through the data binding library and cast the result to this
 * type.
 */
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
 * Base for the activity_subscription binding. Only the three plan layouts and their three price
 * texts are kept as fields.
 */
public abstract class SubscriptionBindingBase extends ViewDataBinding {
    public final LinearLayout lifetimePlanLayout;
    public final LinearLayout monthlyPlanLayout;
    public final LinearLayout yearPlanLayout;
    public final TextView yearlyPriceText;
    public final TextView lifetimePriceText;
    public final TextView monthlyPriceText;
    /**
     * Assigned by the subclass's setViewModel.
     */
    protected SubscriptionViewModel mViewModel;

    /**
     * Takes nineteen views in a fixed order but stores six.
     */
    protected SubscriptionBindingBase(Object _bindingComponent, View _root, int _localFieldCount, ImageView close, TextView feature1, TextView feature2, TextView feature3, ImageView illustration, TextView labelLifetime, TextView labelMonthly, TextView labelYearly, LinearLayout monthlyPlanLayout, ImageView logo, LinearLayout yearPlanLayout, TextView yearlyPriceText, TextView lifetimePriceText, TextView monthlyPriceText, TextView subscribe, ImageView tick1, ImageView tick2, ImageView tick3, LinearLayout lifetimePlanLayout) {
        // Argument order is fixed. The monthly and yearly layouts sit mid-list but the lifetime
        // layout comes last, after the three tick images, so a subclass must pass its views in
        // exactly this order or fields get the wrong views.
        super(_bindingComponent, _root, _localFieldCount);
        this.lifetimePlanLayout = lifetimePlanLayout;
        this.monthlyPlanLayout = monthlyPlanLayout;
        this.yearPlanLayout = yearPlanLayout;
        this.yearlyPriceText = yearlyPriceText;
        this.lifetimePriceText = lifetimePriceText;
        this.monthlyPriceText = monthlyPriceText;
    }

    public abstract void setViewModel(SubscriptionViewModel viewModel);

    public static SubscriptionBindingBase inflate(LayoutInflater inflater) {
        // Uses the library's default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SubscriptionBindingBase inflate(LayoutInflater inflater, Object component) {
        // With no parent and attachToParent false, the caller must add the binding's root view to
        // a hierarchy itself.
        return (SubscriptionBindingBase) ViewDataBinding.inflateInternal(inflater, R.layout.activity_subscription, null, false, component);
    }
}
