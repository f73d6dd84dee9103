/*
 * Shows a yearly trial offer: it fills the price label from the billing manager's subscription
 * prices, starts the trial purchase from the continue card, and moves to the main screen once
 * prefs report an upgrade. The close button and back navigation stay locked for three seconds
 * after creation. Both go through one back callback, which only navigates once closeButtonShown is
 * set. Upgrade watching starts again on each resume.
 */
package com.evletix.coinidentifier.feature.iap.trial

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.evletix.coinidentifier.billing.SubscriptionInfo.ProductPrice
import com.evletix.coinidentifier.databinding.ActivityTrialBinding
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.uber.autodispose.autoDispose
import com.evletix.coinidentifier.common.util.ContextUtils
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.evletix.coinidentifier.R

class TrialActivity : Hilt_TrialActivity<ActivityTrialBinding>(
    ActivityTrialBinding::inflate
) {

    /**
     * Set only by the delayed coroutine in onCreate, and read by the back callback, so back
     * presses before it is set do nothing.
     */
    private var closeButtonShown = false

    private fun registerBackCallback() {
        // Enabled from the start, so it catches every back press, including those sent by btClose,
        // and only leaves through goToMain once closeButtonShown is true.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (closeButtonShown) {
                    goToMain()
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initIap() {
        // Only the buyyeartrial entry updates the UI; other product ids are ignored, and a null
        // list does nothing.
        billingManager.subscriptionPrices()
            .observeOn(mainThread())
            .subscribeOn(mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe { list: List<Pair<String, List<ProductPrice>>>? ->
                list?.forEach { (productId, priceList) ->
                    when (productId) {
                        "buyyeartrial" -> {
                            // Uses the first price listed for the product, falling back to the
                            // literal $0 when that price is null.
                            binding.tvPriceYear.text = getString(
                                R.string.price_year_trial,
                                priceList.first().price ?: "$0"
                            )
                        }
                    }
                }
            }
        billingManager.init()
    }

    private fun observeUpgradeState() {
        // Only true values pass, so the subscriber runs once the user is upgraded, opening the
        // main screen and finishing this activity.
        prefs.isUpgraded.asObservable()
            .filter { it }
            .observeOn(mainThread())
            .subscribeOn(mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe {
                if (it) {
                    navigator.startMain()
                } else {
                    navigator.startIAP(isTrial = true)
                }
                finish()
            }
    }

    private fun setupClicks() {
        with(binding) {
            // Closing goes through the back dispatcher, so it obeys the same three-second gate as
            // system back.
            btClose.clickWithAnimationDebounce(
                click = {
                    onBackPressedDispatcher.onBackPressed()
                }
            )
            // Buys buyyeartrial as a "subs" product; this screen reacts to a successful upgrade
            // only through the isUpgraded preference.
            cardContinue.clickWithAnimationDebounce(
                scale = 0.95f,
                click = {
                    billingManager.buy(this@TrialActivity, "buyyeartrial", "subs")
                }
            )
        }
    }

    /**
     * Finishing after starting main keeps this screen from staying on the back stack.
     */
    fun goToMain() {
        navigator.startMain()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ContextUtils.fullScreen(this)
        ContextUtils.lightStatusBar(this)
        ContextUtils.lightNavigationBar(this)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupClicks()
        initIap()
        registerBackCallback()
        // The close button (and back navigation) only becomes available after a short delay
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the delay is cancelled if the activity is destroyed
            // first, and the button then stays hidden.
            delay(3000L)
            binding.btClose.visibility = View.VISIBLE
            closeButtonShown = true
        }
    }

    override fun onResume() {
        // AutoDispose ends this subscription at the matching pause, so each resume subscribes
        // again.
        observeUpgradeState()
        super.onResume()
    }
}
