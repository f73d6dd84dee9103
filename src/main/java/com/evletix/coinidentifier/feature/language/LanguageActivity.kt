/*
 * Shows a language picker whose Done button stays hidden until the screen allows the user to
 * continue. The Done button is shown once canNextSubject emits true, which happens when the native
 * ad load callback returns, when no ad is shown, or when a five-second timer fires. The chosen
 * item is kept in the injected adapter until Done is tapped. Done then saves the language to prefs
 * and opens the purchase screen, the main screen or the tutorial.
 */
package com.evletix.coinidentifier.feature.language

import android.graphics.Color
import android.view.View
import androidx.core.view.isVisible
import com.evletix.coinidentifier.common.App
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.evletix.coinidentifier.databinding.ActivityLanguageBinding
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.common.utils.tryOrNull
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.evletix.coinidentifier.common.adapter.LanguageAdapter
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.isNetworkAvailable
import com.evletix.coinidentifier.navigation.showTutorial

class LanguageActivity : Hilt_LanguageActivity<ActivityLanguageBinding>(ActivityLanguageBinding::inflate) {

    @Inject
    lateinit var languageAdapter: LanguageAdapter

    /**
     * Starts as false, so Done begins invisible; as a BehaviorSubject it replays its latest value
     * to each new subscriber and always has a current value to read.
     */
    private val canNextSubject = BehaviorSubject.createDefault(false)
    /**
     * Comes from the launching intent and is false when the extra is absent; it decides whether
     * the tutorial can be shown.
     */
    val isNextScreen by lazy { intent.getBooleanExtra("isNextScreen", false) }


    private fun setupRecycler() {
        binding.recyclerLanguage.adapter = languageAdapter
    }


    private fun setupDoneClick() {
        // A tap only records the selection in the adapter; nothing is saved until Done is tapped.
        languageAdapter.setItemClick { item ->
            languageAdapter.itemLanguage = item
        }

        binding.viewDone.clickWithAnimationDebounce {
            // blockingFirst returns the subject's current value at once because the subject was
            // created with a default, so a tap before continuing is allowed does nothing.
            if (canNextSubject.blockingFirst()) {
                prefs.isConfigLanguage.set(true)
                prefs.keyAppLanguage.set(languageAdapter.itemLanguage.key)

                // If the tutorial was accepted or this screen was not opened with the next-screen
                // flag, users who have not upgraded go to the purchase screen and upgraded users
                // go to the main screen. Otherwise the tutorial is shown and this activity
                // finishes in its callback.
                if (prefs.isAcceptedTutorial.get() || !isNextScreen) {
                    if (!prefs.isUpgraded.get()) {
                        navigator.startIAP(true)
                        finish()
                    } else {
                        navigator.startMain()
                        finish()
                    }
                } else {
                    showTutorial {
                        finish()
                    }
                }
            }
        }
    }

    private fun loadNativeAdmob() {
        // A value of "0" uses the small native view and "1" uses the medium one. The other view is
        // hidden and its shimmer is stopped so only one placeholder animates.
        if (!prefs.isUpgraded.get() && isNetworkAvailable(this) && App.app.abNativeLanguage == "0") {
            binding.viewNativeSmall.root.isVisible = true
            binding.viewNativeSmall.holderLoading.root.isVisible = true
            binding.viewNativeSmall.holderLoading.root.startShimmer()
            binding.viewNativeMedium.root.isVisible = false
            binding.viewNativeMedium.holderLoading.root.isVisible = false
            binding.viewNativeMedium.holderLoading.root.stopShimmer()
            binding.viewNativeSmall.nativeAd.loadAdMulti(this, getString(R.string.key_native_language)) { success ->
                tryOrNull {
                    if (success) {
                        binding.viewNativeSmall.holderLoading.root.isVisible = false
                        binding.viewNativeSmall.holderLoading.root.stopShimmer()
                    }
                    // Runs whether or not the load succeeded, so a failed ad still lets the user
                    // continue and only the placeholder stays.
                    canNextSubject.onNext(true)
                }
            }
        } else if (!prefs.isUpgraded.get() && isNetworkAvailable(this) && App.app.abNativeLanguage == "1") {
            binding.viewNativeSmall.root.isVisible = false
            binding.viewNativeSmall.holderLoading.root.isVisible = false
            binding.viewNativeSmall.holderLoading.root.stopShimmer()
            binding.viewNativeMedium.root.isVisible = true
            binding.viewNativeMedium.holderLoading.root.isVisible = true
            binding.viewNativeMedium.holderLoading.root.startShimmer()
            binding.viewNativeMedium.nativeAd.loadAdMulti(this, getString(R.string.key_native_language))
            { success ->
                tryOrNull {
                    if (success) {
                        binding.viewNativeMedium.holderLoading.root.isVisible = false
                        binding.viewNativeMedium.holderLoading.root.stopShimmer()
                    }
                    canNextSubject.onNext(true)
                }
            }
        } else {
            // This branch covers upgraded users, no network, or any other test value. The ad area
            // is hidden and Done is enabled at once.
            binding.viewAd.isVisible = false
            canNextSubject.onNext(true)
        }
    }

    override fun onCreateView() {
        super.onCreateView()
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        lightStatusBar()
        lightNavigationBar()
        // The subscription is disposed with the activity lifecycle. INVISIBLE rather than GONE
        // keeps the button's layout space while it is hidden.
        canNextSubject.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe { canNext ->
                binding.viewDone.visibility = if (canNext) View.VISIBLE else View.INVISIBLE
            }
        // Let the user continue after 5 seconds even if the ad has not finished loading
        Observable.timer(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                // The timer emits off the main thread, and observeOn moves it to the main thread
                // before the view is read. If the ad callback already showed Done, nothing is
                // emitted again.
                if (!binding.viewDone.isVisible) {
                    canNextSubject.onNext(true)
                }
            }
        loadNativeAdmob()
        setupRecycler()
        setupDoneClick()
    }
}
