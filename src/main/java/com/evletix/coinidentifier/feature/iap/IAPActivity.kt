/*
 * A subscription paywall screen that shows week, month and year plan cards, fills in their prices
 * from billingManager and starts a "subs" purchase for the chosen plan. A BehaviorSubject holds
 * the selected sku and starts at "buyyeartrial"; each emission repaints all three cards and
 * switches the continue label between the trial and continue texts. Tapping a card both selects it
 * and buys it, while the continue button buys whatever is currently selected. Closing, pressing
 * back, and an upgrade reported by prefs all leave through the same back-press callback, which
 * picks its exit from two intent extras. A coroutine shakes the continue button while the activity
 * is alive.
 */
package com.evletix.coinidentifier.feature.iap

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.card.MaterialCardView
import com.evletix.coinidentifier.databinding.ActivityIapBinding
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from
import com.evletix.coinidentifier.common.util.animateHorizontalShake
import com.evletix.coinidentifier.common.util.clicks
import com.evletix.coinidentifier.common.ext.setTint
import com.evletix.coinidentifier.navigation.showTrialActivity
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.PriceUtils
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.utils.getColorCompat
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.common.util.transparent

class IAPActivity :
    Hilt_IAPActivity<ActivityIapBinding>(ActivityIapBinding::inflate) {

    /**
     * Read from the intent once, on first access, and false when the extra is absent; if both
     * flags are set, the back handler's main branch wins.
     */
    private val startMainFlag by lazy {
        intent.getBooleanExtra("isStartMain", false)
    }

    private val startTrialFlag by lazy {
        intent.getBooleanExtra("isStartTrial", false)
    }

    /**
     * Being a BehaviorSubject with a default, it always holds a current value, which the continue
     * click and the repaint subscription both rely on.
     */
    private var subjectSkuChoice: Subject<String> = BehaviorSubject.createDefault("buyyeartrial")

    private val continueString by lazy {
        getString(R.string.txt_continue)
    }

    private val startTrialString by lazy {
        getString(R.string.start_free_trial)
    }

    /**
     * Window styling is applied before super.onCreate, and billing is initialised after the
     * content view so the price callbacks can write into the bound views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        transparent()
        window.navigationBarColor = Color.WHITE
        lightStatusBar()
        lightNavigationBar()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        startContinueShake()
        initIap()

        initClicks()

        initBackPress()
    }

    /**
     * The callback is registered as always enabled, so when this is false a back press is consumed
     * and the screen stays open.
     */
    var backEnabled = true

    private fun initBackPress() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (backEnabled) {
                    // Leaving the paywall goes to main, to the trial offer, or back to the caller
                    if (isStartMain()) {
                        navigator.startMain()
                        finish()
                    } else if (isStartTrial()) {
                        // Here finish is handed to showTrialActivity as a callback instead of
                        // being called directly as in the other two branches.
                        showTrialActivity {
                            finish()
                        }
                    } else {
                        // Returns the incoming intent with RESULT_OK whether or not a purchase
                        // happened.
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
        })
    }

    override fun onResume() {
        // Called on every resume; AutoDispose scopes these subscriptions to this activity's
        // lifecycle, so they end at the matching lifecycle event and a later resume subscribes
        // again.
        observePrefs()

        super.onResume()
    }

    private fun observePrefs() {
        // Close the screen once the user has upgraded
        prefs.isUpgraded.asObservable()
            .filter { it }
            .observeOn(mainThread())
            .subscribeOn(mainThread())
            .`as`(autoDisposable(from(this)))
            .subscribe {
                // Leaving through the dispatcher reuses the back callback's routing, and it has no
                // effect while backEnabled is false.
                onBackPressedDispatcher.onBackPressed()
            }

        // Subscribing to the BehaviorSubject replays the current sku at once, so the cards are
        // painted as soon as this runs, not only after a click.
        subjectSkuChoice.`as`(autoDisposable(from(this)))
            .subscribe {
                binding.textContinue.text =
                    if (it == "buyyeartrial") startTrialText()
                    else continueText()

                setCardSelected(binding.viewWeek, it == "buyweek")
                setCheckboxState(binding.checkboxWeek, it == "buyweek")
                setTextsColor(
                    listOf(binding.titleWeek, binding.priceWeek, binding.bestSeller),
                    it == "buyweek"
                )

                setCardSelected(binding.viewMonth, it == "monthly")
                setCheckboxState(binding.checkboxMonth, it == "monthly")
                setTextsColor(
                    listOf(binding.titleMonth, binding.priceMonth, binding.priceWeekOfMonth),
                    it == "monthly"
                )

                setCardSelected(binding.viewYear, it == "buyyeartrial")
                setCheckboxState(binding.checkboxYear, it == "buyyeartrial")
                setTextsColor(
                    listOf(binding.titleYear, binding.priceYear, binding.priceWeekOfYear),
                    it == "buyyeartrial"
                )
            }
    }

    private fun startContinueShake() {
        // Shake the continue button every 3 seconds
        lifecycleScope.launch(Dispatchers.Main) {
            // With a 3000 ms delay, 100000 rounds last about 300000 seconds; lifecycleScope
            // cancels the loop inside delay when the activity is destroyed.
            repeat(100000) {
                binding.viewContinue.animateHorizontalShake(20f, translationX = 0f)
                delay(3000)
            }
        }
    }

    private fun initClicks() {
        binding.privacy.clicks {
            navigator.openPrivacy()
        }

        binding.terms.clicks {
            navigator.openTermsOfService()
        }

        // Each card click emits its sku first, so the highlight moves before the purchase flow for
        // that sku starts.
        binding.viewWeek.clickWithAnimationDebounce {
            subjectSkuChoice.onNext("buyweek")
            billingManager.buy(this, "buyweek", "subs")
        }

        binding.viewMonth.clickWithAnimationDebounce {
            subjectSkuChoice.onNext("monthly")
            billingManager.buy(this, "monthly", "subs")
        }

        binding.viewYear.clickWithAnimationDebounce {
            subjectSkuChoice.onNext("buyyeartrial")
            billingManager.buy(this, "buyyeartrial", "subs")
        }

        binding.viewContinue.clickWithAnimationDebounce(scale = 0.95f) {
            // blockingFirst returns the subject's latest value right away because a value is
            // always present, so this does not wait on the main thread.
            billingManager.buy(this, subjectSkuChoice.blockingFirst(), "subs")
        }

        binding.btClose.clickWithAnimationDebounce {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * A selected checkbox shows the circle drawable with a white tint and white background; an
     * unselected one has no image and a color_black_iap background tint.
     */
    fun setCheckboxState(view: ImageView, selected: Boolean) {
        if (selected) {
            val circle = ContextCompat.getDrawable(this, R.drawable.circle)
            view.setImageDrawable(circle)
        } else {
            view.setImageDrawable(null)
        }

        val mainColor = if (selected) Color.WHITE
        else getColorCompat(R.color.color_black_iap)
        view.setTint(mainColor)

        val backColor = if (selected) ColorStateList.valueOf(Color.WHITE)
        else ColorStateList.valueOf(getColorCompat(R.color.color_black_iap))
        view.backgroundTintList = backColor
    }

    /**
     * Only the selected card gets the yellow fill; the others become transparent.
     */
    fun setCardSelected(view: MaterialCardView, selected: Boolean) {
        val backColor = if (selected) getColorCompat(R.color.yellow)
        else Color.TRANSPARENT

        view.setCardBackgroundColor(backColor)
    }

    fun setTextsColor(list: List<TextView>, selected: Boolean) {
        list.forEach {
            it.setTextColor(
                if (selected) Color.WHITE
                else getColorCompat(R.color.color_black_iap)
            )
        }
    }

    /**
     * Both label strings are resolved lazily once and reused on every selection change.
     */
    fun continueText() = continueString

    fun startTrialText() = startTrialString

    @SuppressLint("SetTextI18n")
    fun initIap() {
        billingManager.init()

        billingManager.subscriptionPrices()
            .observeOn(mainThread())
            .subscribeOn(mainThread())
            .`as`(autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                // The emitted map may be null, in which case nothing is updated; for each sku only
                // the last details entry is used, falling back to 0.0 and "USD".
                it?.forEach { (sku, skuDetails) ->
                    val price = (skuDetails.lastOrNull()?.priceAmount ?: 0.0)
                    val currencyCode = (skuDetails.lastOrNull()?.priceCurrencyCode ?: "USD")
                    val priceStr = PriceUtils.formatPrice(price.toFloat(), currencyCode)
                    when (sku) {
                        "buyweek" -> {
                            binding.priceWeek.text = getString(R.string.price_week, priceStr)
                        }

                        "monthly" -> {
                            binding.priceMonth.text = getString(R.string.price_month, priceStr)
                            // The monthly price is spread over 4 weeks, for example 9.99 gives
                            // 2.4975 before formatting.
                            binding.priceWeekOfMonth.text = getString(
                                R.string.price_of_week,
                                PriceUtils.formatPrice(price.toFloat() / 4, currencyCode),
                            )
                        }

                        "buyyeartrial" -> {
                            binding.priceYear.text = getString(R.string.price_year, priceStr)
                            // The yearly price is spread over 52 weeks, for example 52.00 gives
                            // 1.00 before formatting.
                            binding.priceWeekOfYear.text = getString(
                                R.string.price_of_week,
                                PriceUtils.formatPrice(price.toFloat() / 52, currencyCode)
                            )
                        }
                    }

                    // Runs once per sku entry, so every price update sets the selection back to
                    // the year trial plan.
                    subjectSkuChoice.onNext("buyyeartrial")
                }
            }
    }

    fun isStartMain() = startMainFlag

    fun isStartTrial() = startTrialFlag

}
