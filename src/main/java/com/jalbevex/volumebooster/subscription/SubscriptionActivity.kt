/*
 * Shows the subscription plans and starts a purchase. The layout is data-bound to
 * SubscriptionViewModel. The activity observes the selected plan, marks the matching plan layout
 * as selected and logs the choice to the tracker. subscribe hands the purchase to the view model,
 * and the view model is released when the activity is destroyed.
 */
package com.jalbevex.volumebooster.subscription

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.jalbevex.volumebooster.analytics.AnalyticsProvider
import com.jalbevex.volumebooster.analytics.AnalyticsTracker
import com.jalbevex.volumebooster.binding.SubscriptionBindingBase
import org.json.JSONException

class SubscriptionActivity : AppCompatActivity() {
    private val tracker: AnalyticsTracker = AnalyticsProvider.getTracker(this)

    /**
     * For a known plan id, keeps exactly one of the three plan layouts selected and reports the
     * choice to the tracker; any other id changes nothing.
     */
    private fun updatePlanSelection(selectedPlan: String) {
        when (selectedPlan) {
            "chatableapps_subscription_lifetime" -> {
                tracker.onLifetimeSelected()
                binding.lifetimePlanLayout.isSelected = true
                binding.monthlyPlanLayout.isSelected = false
                binding.yearPlanLayout.isSelected = false;
            }

            "chatableapps_subscription_yearly" -> {
                tracker.onYearlySelected()
                binding.yearPlanLayout.isSelected = true
                binding.lifetimePlanLayout.isSelected = false
                binding.monthlyPlanLayout.isSelected = false
            }

            "chatableapps_subscription_monthly" -> {
                tracker.onMonthlySelected()
                binding.monthlyPlanLayout.isSelected = true
                binding.lifetimePlanLayout.isSelected = false
                binding.yearPlanLayout.isSelected = false
            }
        }
    }

    private lateinit var binding : SubscriptionBindingBase
    private val viewModel: SubscriptionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout using data binding
        val binding = SubscriptionBindingBase.inflate(layoutInflater)

        // Bind the viewModel and lifecycle to the layout
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(this)

        // Set the root view of the activity
        setContentView(binding.root)
        // Assigned before the observer below is registered, because updatePlanSelection reads the
        // lateinit binding and would throw if it ran first.
        this.binding = binding

        // Configure the action bar for the subscription screen
        supportActionBar?.hide()

        // LiveData delivers the current plan once the activity is started, so the initial
        // selection is drawn without a separate call.
        viewModel.selectedPlan.observe(this, Observer { plan ->
            updatePlanSelection(plan)
        })

        tracker.onSubscriptionScreenViewed()
    }

    // Handle the subscription button click
    @Throws(JSONException::class)
    fun subscribe(view: View) {
        viewModel.purchase(this)
    }

    // Handle the back button click
    fun back(view: View) {
        finish()
    }

    override fun onDestroy() {
        // Clean up resources in the ViewModel
        viewModel.release()
        super.onDestroy()
    }
}
