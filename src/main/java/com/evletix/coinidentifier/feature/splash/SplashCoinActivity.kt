/*
 * Runs the splash sequence. Once the screen is created, it gathers ad consent and initializes
 * mobile ads when consent allows requests. Billing starts either from the consent callback or from
 * a five-second fallback timer. Billing then triggers a remote-config fetch, and the fetched
 * values are copied into prefs and the App singleton before the screen routes onward. That routing
 * may first show a full-screen splash ad, then picks a screen from the upgrade, language and
 * tutorial flags. Atomic flags and a boolean guard let several paths call the same steps while ads
 * initialize at most once and navigation runs at most once.
 */
package com.evletix.coinidentifier.feature.splash

import android.text.format.DateUtils
import android.util.Log
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.tasks.Task
import com.google.android.ump.FormError
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.databinding.ActivitySplashCoinBinding
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDispose
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import com.evletix.coinidentifier.common.config.ConfigRepository
import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.ads.GoogleMobileAdsConsentManager
import com.evletix.coinidentifier.navigation.showLanguage
import com.evletix.coinidentifier.navigation.showTutorial
import com.evletix.coinidentifier.common.util.fullScreen
import com.evletix.coinidentifier.common.util.isNetworkAvailable
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.common.util.navHeight
import com.evletix.coinidentifier.common.utils.tryOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class SplashCoinActivity :
    Hilt_SplashCoinActivity<ActivitySplashCoinBinding>(ActivitySplashCoinBinding::inflate) {

    @Inject
    lateinit var configApp: AppConfig

    @Inject
    lateinit var config: ConfigRepository

    @Inject
    lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    /**
     * Set only after the first premium-state emission starts the fetch. That subscription observes
     * on the main thread, so this flag is read and written there.
     */
    private var configFetchStarted: Boolean = false

    /**
     * Emits once at the end of onCreateView. The debounce then delays the consent and billing
     * startup by one second after that emission.
     */
    private val splashCreatedSubject = PublishSubject.create<Unit>()
    private val mobileAdsInitialized = AtomicBoolean(false)
    /**
     * startConfigFetch can run more than once, for example from the billing-connection observer
     * and again from the premium-state stream. Each run ends in navigateNext, so this flag keeps a
     * later run from opening a second screen.
     */
    private val navigated = AtomicBoolean(false)

    override fun onCreateView() {
        super.onCreateView()
        setupSystemBars()
        fetchDataLocal.execute(Unit)
        // Runs on the main thread one second after the emission below and is disposed at
        // ON_DESTROY. If the activity is destroyed within that second, neither consent nor billing
        // starts.
        splashCreatedSubject.debounce(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .autoDispose(scope(Lifecycle.Event.ON_DESTROY))
            .subscribe {
                // Fallback: start billing after 5 seconds unless the consent form is still showing
                Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .autoDispose(scope(Lifecycle.Event.ON_DESTROY))
                    .subscribe {
                        tryOrNull {
                            // While the form is showing, billing waits for onConsentFormResult
                            // instead. If no form is up at five seconds, billing starts here.
                            if (googleMobileAdsConsentManager.isShowConsentForm) return@tryOrNull
                            initBilling()
                        }
                    }
                tryOrNull {
                    googleMobileAdsConsentManager.gatherConsent(this@SplashCoinActivity) {
                        onConsentFormResult(it)
                    }
                    // Uses consent state already available at this point, so ads can initialize
                    // without waiting for the gatherConsent callback.
                    if (googleMobileAdsConsentManager.canRequestAds) initMobileAds()
                }
            }
        splashCreatedSubject.onNext(Unit)
    }

    /**
     * A consent error is only logged. Ads still initialize when canRequestAds allows it, and
     * billing is started in every case.
     */
    private fun onConsentFormResult(consentError: FormError?) {
        if (consentError != null) {
            Log.w(
                "Main12345", String.format(
                    "%s: %s", consentError.errorCode, consentError.message
                )
            )
        }

        if (googleMobileAdsConsentManager.canRequestAds) initMobileAds()
        initBilling()
    }

    private fun applyRemoteConfig(
        remote: FirebaseRemoteConfig,
        task: Task<Boolean>,
    ) {
        // After a failed fetch none of these prefs or App fields change, yet navigateNext still
        // runs below, so the app proceeds with previously stored values.
        if (task.isSuccessful) {
            prefs.key3 = remote.getString("key3")
            prefs.key4 = remote.getString("key4")
            prefs.keySerperSearch = remote.getString("keySerperSearch")
            prefs.maxRequestFree.set(remote.getString("max_request_free_2"))
            configApp.keysApi = prefs.listKey3
            App.app.isEnableAds = remote.getBoolean("isEnableAds_v07_03_2025")
            // Ad-related flags fall back to their defaults when ads are disabled
            App.app.isOpenBackground =
                (remote.getBoolean("isOpenBackground_v07_03_2025")
                    .takeIf { App.app.isEnableAds }) ?: false
            App.app.isFullSplash =
                (remote.getBoolean("isFullSplash_v07_03_2025").takeIf { App.app.isEnableAds }) ?: false
            App.app.isFullScreenChanges =
                (remote.getBoolean("isFullScreenChanges_v07_03_2025").takeIf{ App.app.isEnableAds}) ?: false
            // With isEnableAds false, takeIf yields null and the value becomes "2" whatever remote
            // config holds. With it true, the remote string is used as returned.
            App.app.abNativeLanguage =
                (remote.getString("abNativeLanguage_v07_03_2025").takeIf { App.app.isEnableAds }) ?: "2"
            App.app.abNativeTutorial =
                (remote.getString("abNativeTutorial_v07_03_2025").takeIf { App.app.isEnableAds }) ?: "2"
            App.app.nativeFullTutorial =
                (remote.getBoolean("isNativeFullTutorial_v07_03_2025").takeIf { App.app.isEnableAds }) ?: false
            // These timing values are read whether or not ads are enabled, unlike the flags above.
            App.app.timeLoadingAds =
                remote.getLong("timeLoadingAds")
            App.app.timeDismissLoadingAds =
                remote.getLong("timeDismissLoadingAds")
            App.app.timeFullScreenChanges =
                remote.getLong("timeFullScreenChanges")
            App.app.timeIntervalOpenAndFull =
                remote.getLong("timeIntervalOpenAndFull")
            App.app.modelVision = remote.getString("modelVision")
            Log.e("Main1233123123", "isEnableAds: ${App.app.isEnableAds}")
        }
        navigateNext()
    }

    private fun setupSystemBars() {
        fullScreen()
        lightStatusBar()
        lightNavigationBar()
        // bottomView takes the height returned by navHeight(), reserving that space at the bottom
        // of the full-screen layout.
        binding.bottomView.layoutParams.height = navHeight()
    }


    private fun startConfigFetch() {
        // canOpenBackground becomes true before the request starts. The fetch itself completes
        // through a Task listener, not inside this coroutine.
        lifecycleScope.launch {
            App.app.canOpenBackground = true
            fetchRemoteConfig()
        }
    }

    private fun navigateNext() {
        // Navigate only once, whichever path triggers it first
        if (navigated.getAndSet(true)) return

        // The branch order decides the route. Upgraded users go straight to main; others go to
        // language setup, then the tutorial, then the purchase screen. Example: a non-upgraded
        // user with language configured but the tutorial not accepted lands on showTutorial.
        val next: () -> Unit = {
            when {
                prefs.isUpgraded.get() -> {
                    navigator.startMain()
                    finish()
                }
                !prefs.isConfigLanguage.get() -> {
                    showLanguage(false, true) { finish() }
                }
                !prefs.isAcceptedTutorial.get() -> {
                    showTutorial { finish() }
                }
                !prefs.isUpgraded.get() -> {
                    navigator.startIAP(true)
                    finish()
                }
                else -> {
                    navigator.startMain()
                    finish()
                }
            }
        }

        App.app.loadReviewInfo()
        if (!prefs.isUpgraded.get()) {
            // Resets the daily counter: if the last request timestamp is not today,
            // numberRequested goes back to 0 for non-upgraded users.
            if (!DateUtils.isToday(prefs.lastedTimeRequested.get())) {
                prefs.numberRequested.set(0)
            }
        }
        // The splash ad is shown only to non-upgraded users who are online and have isFullSplash
        // on. Remote config forces isFullSplash off when ads are disabled.
        if (!prefs.isUpgraded.get() && isNetworkAvailable(this) && App.app.isFullSplash) {
            loadAndShowFullAdmob {
                next()
            }
        } else {
            next()
        }
    }

    private fun initBilling() {
        billingManager.init()
        // Each false emission from this lifecycle-bound observer calls startConfigFetch, which can
        // overlap with the paths below.
        billingManager.isBillingClientConnected.observe(this) {
            if (!it) startConfigFetch()
        }
        // When offline, the fetch starts at once instead of waiting for a premium-state emission.
        if (!isNetworkAvailable(this)) {
            startConfigFetch()

        } else billingManager.isStateIsPremium.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread()).autoDispose(scope(Lifecycle.Event.ON_DESTROY)).subscribe {
                tryOrNull {
                    // Guards so that repeated premium-state emissions call startConfigFetch only once.
                    if (configFetchStarted) return@tryOrNull
                    startConfigFetch()
                    configFetchStarted = true
                }
            }
    }

    private fun initMobileAds() {
        if (mobileAdsInitialized.getAndSet(true)) return
        val testDeviceIds = arrayListOf(
            "07C522742A963A250A7322534F3CC425",
            "4C712C2697F26CA779CD641CE8FCA5DE",
            "2F5BB4121AB2058916253F4DFA5CBD13",
            "0602D9CBAC74F8618785506234D59782",
            "4A77CC7AB3AEB4A1E2BDAC2973CBF022",
        )

        val requestConfiguration =
            RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()

        // Set before initialize, so the test-device configuration is in place for ad requests made
        // after initialization.
        MobileAds.setRequestConfiguration(requestConfiguration)
        MobileAds.initialize(this) { initializationStatus -> logAdapterStatuses(initializationStatus) }
    }

    private fun logAdapterStatuses(initializationStatus: InitializationStatus) {
        val statusMap = initializationStatus.adapterStatusMap
        for (adapterClass in statusMap.keys) {
            val status = statusMap[adapterClass]
        }
    }

    private fun loadAndShowFullAdmob(onDone: () -> Unit) {
        // The progress view stays visible while the ad loads. It is hidden 500 ms after the load
        // result in both branches, before the ad shows or the flow continues.
        binding.viewProgressAds.isVisible = true

        App.app.fullSplash.loadAd(this) { isLoadSuccess ->
            if (isLoadSuccess) lifecycleScope.launch(Dispatchers.Main) {
                delay(500)
                binding.viewProgressAds.isVisible = false
                App.app.fullSplash.loadOrShowIfAvailable(this@SplashCoinActivity, false) {
                    // Stamps fullScreenChanges with the current time once the splash ad flow calls
                    // back, then continues navigation.
                    App.app.fullScreenChanges.setAdLastShownTime(System.currentTimeMillis())
                    onDone()
                }
            }
            else lifecycleScope.launch(Dispatchers.Main) {
                delay(500)
                binding.viewProgressAds.isVisible = false
                onDone()
            }
        }
    }

    private fun fetchRemoteConfig() {
        val remoteConfig = Firebase.remoteConfig
        // The listener fires on both success and failure. applyRemoteConfig checks isSuccessful
        // and navigates either way.
        remoteConfig.fetchAndActivate().addOnCompleteListener {
            applyRemoteConfig(remoteConfig, it)
        }
    }

}
