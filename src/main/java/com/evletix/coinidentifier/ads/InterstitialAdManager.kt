package com.evletix.coinidentifier.ads

import android.app.Activity

/**
 * A full-screen ad slot (the splash ad and the ad between screens). The ads SDK here is a
 * stand-in that serves no ads, so a load always answers false and a show goes straight on.
 */
class InterstitialAdManager {

    /** When an ad of this slot was last shown, in milliseconds. */
    var adLastShownTime = 0L
        private set

    fun setAdLastShownTime(time: Long) {
        adLastShownTime = time
    }

    fun loadAd(activity: Activity, onLoaded: (Boolean) -> Unit) {
        onLoaded(false)
    }

    /** With no ad loaded, the action runs at once. */
    fun loadOrShowIfAvailable(activity: Activity, isReload: Boolean, onDone: () -> Unit) {
        onDone()
    }
}
