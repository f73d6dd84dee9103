package com.evletix.coinidentifier.common

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.evletix.coinidentifier.ads.AppOpenAdManager
import com.evletix.coinidentifier.ads.InterstitialAdManager
import com.evletix.coinidentifier.data.prefs.AppPrefs
import com.evletix.coinidentifier.domain.model.catalogFirebase.ChildCatalog
import com.evletix.coinidentifier.feature.open_ad.OpenActivity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * The application: holds the values the splash reads from remote config, the ad objects, the
 * bitmaps handed from the camera screens to the scan screens, and the review flow.
 */
@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    companion object {
        lateinit var app: App
    }

    @Inject
    lateinit var prefs: AppPrefs

    // Remote config flags; each ad flag stays at its default unless isEnableAds is on.
    var isEnableAds = false
    var isOpenBackground = false
    var isFullSplash = false
    var isFullScreenChanges = false
    var abNativeLanguage = "2"
    var abNativeTutorial = "2"
    var nativeFullTutorial = false
    fun isNativeFullTutorial() = nativeFullTutorial
    var timeLoadingAds = 0L
    var timeDismissLoadingAds = 0L
    var timeFullScreenChanges = 0L
    var timeIntervalOpenAndFull = 0L
    var modelVision = ""

    /** Set by the splash once start-up is done; OpenActivity turns it off while it is shown. */
    var canOpenBackground = false

    // The two sides of the coin, from the camera screens to the scan screens.
    var frontBitmap: Bitmap? = null
    var endBitmap: Bitmap? = null

    /** The catalog loaded from the assets by LocalDataSource. */
    var currentDataLogChild: List<ChildCatalog>? = null

    val fullSplash = InterstitialAdManager()
    val openBackground = AppOpenAdManager()
    val fullScreenChanges = InterstitialAdManager()

    var reviewInfo: ReviewInfo? = null
    /** The store's review manager, made in onCreate (a test may put a fake in its place). */
    lateinit var manager: ReviewManager

    override fun onCreate() {
        super.onCreate()
        app = this
        manager = ReviewManagerFactory.create(this)
        // Back in the foreground after the splash: the open ad screen is shown.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (canOpenBackground && isOpenBackground) {
                    startActivity(
                        Intent(this@App, OpenActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
        })
    }

    /** Asks the store for a review flow; reviewInfo stays null when none is given. */
    fun loadReviewInfo() {
        manager.requestReviewFlow().addOnCompleteListener { task ->
            reviewInfo = if (task.isSuccessful) task.result else null
        }
    }
}
