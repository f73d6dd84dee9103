package com.evletix.coinidentifier.ads

import android.app.Activity
import com.google.android.ump.FormError
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Gathers the user's consent for ads. The consent SDK here is a stand-in that needs no form: ads
 * may be requested at once and there are no privacy options to show.
 */
@Singleton
class GoogleMobileAdsConsentManager @Inject constructor() {

    /** True while a consent form is on screen. */
    var isShowConsentForm = false
        private set

    val canRequestAds: Boolean
        get() = true

    fun isPrivacyOptionsRequired(): Boolean = false

    fun gatherConsent(activity: Activity, onConsentGatheringComplete: (FormError?) -> Unit) {
        onConsentGatheringComplete(null)
    }

    fun showPrivacyOptionsForm(activity: Activity, onConsentFormDismissed: (FormError?) -> Unit) {
        onConsentFormDismissed(null)
    }
}
