package com.evletix.coinidentifier.ads

import android.app.Activity

/**
 * The app-open ad shown by OpenActivity. The ads SDK here is a stand-in that serves no ads, so a
 * load always answers false and a show goes straight on.
 */
class AppOpenAdManager {

    fun loadAd(activity: Activity, onLoaded: (Boolean) -> Unit) {
        onLoaded(false)
    }

    /** With no ad loaded, the action runs at once. */
    fun loadOrShowIfAvailable(activity: Activity, isReload: Boolean, onDone: () -> Unit) {
        onDone()
    }
}
