/*
 * Runs an onboarding tutorial as a pager of step pages, with an optional full-screen native ad
 * page inserted as the third page. The nativeEnabled value picks which adapter the pager uses.
 * While it is true, swiping and both continue controls stay disabled until the native fragment
 * reports through its callback. If that load failed, the native page is removed. Continue moves
 * one page forward, and on the last page it marks the tutorial accepted and opens the purchase
 * screen or the main screen.
 */
package com.evletix.coinidentifier.feature.tutorial

import com.evletix.coinidentifier.common.adapter.TutorialPagerAdapter
import android.graphics.Color
import android.os.Bundle
import androidx.activity.addCallback
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.databinding.ActivityTutorialBinding
import com.evletix.coinidentifier.common.config.AppConfig
import javax.inject.Inject
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.common.util.transparent
import com.evletix.coinidentifier.common.util.clicks
import com.evletix.coinidentifier.common.util.isNetworkAvailable

class TutorialActivity : Hilt_TutorialActivity<ActivityTutorialBinding>(ActivityTutorialBinding::inflate) {
    @Inject
    lateinit var config: AppConfig

    /**
     * Set from the native fragment's callback and read in onPageSelected to decide whether the
     * bottom bar hides on the ad page.
     */
    var nativeLoaded: Boolean = false

    /**
     * The step fragments are shared by both adapters, but only the adapter matching nativeEnabled
     * is ever touched, so each fragment joins a single adapter.
     */
    val step0Fragment by lazy { StepFragment().apply { setStep(StepTutorial.Step0) } }
    val step1Fragment by lazy { StepFragment().apply { setStep(StepTutorial.Step1) } }
    val nativeFragment by lazy {
        NativeFragment().apply {
            setCallBackLoadNative {
                nativeLoaded = it
                onNativeLoaded(it)
            }
        }
    }
    val step2Fragment by lazy { StepFragment().apply { setStep(StepTutorial.Step2) } }
    /**
     * This order puts the native page at index 2, which onNativeLoaded and the viewBottom check
     * both hard-code.
     */
    val nativeAdapter by lazy {
        TutorialPagerAdapter(supportFragmentManager, lifecycle).apply {
            addFragments(
                step0Fragment, step1Fragment, nativeFragment, step2Fragment
            )
        }
    }
    val defaultAdapter by lazy {
        TutorialPagerAdapter(supportFragmentManager, lifecycle).apply {
            addFragments(
                step0Fragment, step1Fragment, step2Fragment
            )
        }
    }

    // Evaluated once: decides whether the pager shows the full-screen native page
    val nativeEnabled by lazy {
        !prefs.isUpgraded.get() && isNetworkAvailable(this) && App.app.isNativeFullTutorial()
                && ((App.app.abNativeTutorial == "0" || App.app.abNativeTutorial == "1"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        transparent(false)
        window.navigationBarColor = Color.WHITE
        lightStatusBar()
        lightNavigationBar()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView() {
        setupViewPager()
        setupPlaceholder()
        setupClickListeners()
    }

    private fun setupPlaceholder() {

    }

    private fun setupViewPager() {
        with(binding.viewPager) {
            adapter = if (nativeEnabled) nativeAdapter else defaultAdapter
            // Setting the limit to the full page count makes the pager create every page up front,
            // so the native fragment can start loading before the user reaches it.
            offscreenPageLimit = if (nativeEnabled) nativeAdapter.itemCount else defaultAdapter.itemCount
            isUserInputEnabled = !nativeEnabled
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Page 0 shows viewNext and every other page shows buttonContinue. Both labels
                    // read get_started only on the adapter's current last index, which is looked
                    // up live, so it is 3 with the ad page and 2 after that page is removed.
                    binding.buttonContinue.isInvisible = position == 0
                    binding.viewNext.isInvisible = position != 0
                    binding.viewNext.text = getString(if (position == if (nativeEnabled) {
                            nativeAdapter.fragments.lastIndex
                        } else {
                            defaultAdapter.fragments.lastIndex
                        }
                    ) R.string.get_started else R.string.next)

                    binding.tvNext.text = getString(if (position == if (nativeEnabled) {
                            nativeAdapter.fragments.lastIndex
                        } else {
                            defaultAdapter.fragments.lastIndex
                        }
                    ) R.string.get_started else R.string.next)

                    // The bottom bar hides only on the ad page and only when the ad actually
                    // loaded.
                    binding.viewBottom.isGone =
                        if (nativeEnabled && nativeLoaded && position == 2) true else false
                }
            })
            binding.dotsIndicator.attachTo(binding.viewPager)
        }

        // The A/B value also picks the small ("0") or medium ("1") inline native view. For any
        // other value, visibility is left as the layout sets it.
        if (!prefs.isUpgraded.get() && isNetworkAvailable(this) && App.app.abNativeTutorial == "0") {
            binding.viewNativeSmall.root.isVisible = true
            binding.viewNativeMedium.root.isVisible = false
        } else if (!prefs.isUpgraded.get() && isNetworkAvailable(this) && App.app.abNativeTutorial == "1") {
            binding.viewNativeSmall.root.isVisible = false
            binding.viewNativeMedium.root.isVisible = true
        }
    }

    /**
     * On failure the pager drops from four pages to three. In both cases swiping and the continue
     * controls are re-enabled, which ends the lock set up when nativeEnabled is true.
     */
    fun onNativeLoaded(loaded: Boolean) {
        if (!loaded) {
            // The blank native page (index 2 of nativeAdapter, the adapter shown) is dropped.
            nativeAdapter.removeFragment(2)
        }
        binding.viewPager.isUserInputEnabled = true
        binding.buttonContinue.isClickable = true
        binding.viewNext.isClickable = true

    }

    private fun setupClickListeners() {
        // Back closes the tutorial without setting isAcceptedTutorial.
        onBackPressedDispatcher.addCallback(this) {
            finish()
        }
        binding.buttonContinue.clicks { onContinueClicked() }
        // The controls stay unclickable until onNativeLoaded runs whenever the native page is in
        // use.
        binding.buttonContinue.isClickable = !nativeEnabled

        binding.viewNext.clicks { onContinueClicked() }
        binding.viewNext.isClickable = !nativeEnabled

    }

    /**
     * The last index is read at click time, so it reflects any removal of the ad page.
     */
    fun onContinueClicked() {
        navigateNextOrFinish(
            binding.viewPager,
            if (nativeEnabled) nativeAdapter.fragments.lastIndex else defaultAdapter.fragments.lastIndex
        )
    }

    private fun navigateNextOrFinish(
        viewPager: ViewPager2, lastIndex: Int
    ) {
        with(viewPager) {
            // For example, with three pages, a click on index 1 moves to index 2, and a click on
            // index 2 ends the tutorial.
            if (currentItem == lastIndex) {
                prefs.isAcceptedTutorial.set(true)
                if (!prefs.isUpgraded.get()) {
                    navigator.startIAP(true)
                    finish()
                } else {
                    navigator.startMain()
                    finish()
                }
            } else {
                setCurrentItem(currentItem + 1)
            }
        }
    }
}
