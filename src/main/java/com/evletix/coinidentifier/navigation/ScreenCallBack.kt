package com.evletix.coinidentifier.navigation

import android.app.Activity

/** Code [showScreenCallBack] passes to its callback when the caller may go on. */
const val SCREEN_CALLBACK_GO = 1000

/**
 * The full-screen ad gate in front of a screen change: an ad, when one is ready, would be shown
 * first ([loading]: with a loading view while it comes), then [callBack] gets
 * [SCREEN_CALLBACK_GO]. No full-screen ad can be loaded in this build (the ads SDK is a
 * stand-in), so the gate opens at once.
 */
@Suppress("UNUSED_PARAMETER")
fun Activity.showScreenCallBack(loading: Boolean, callBack: (Int) -> Unit) {
    callBack(SCREEN_CALLBACK_GO)
}
