package com.evletix.coinidentifier.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The view a native ad is shown in. The ads SDK is a stand-in here and never serves an ad, so
 * every load answers false and the view stays empty.
 */
class NativeAdsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Answers later on the main thread, as an ad load does, never inside the caller's frame. */
    fun loadAdMulti(activity: Activity, adUnitId: String, onLoaded: (Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).post { onLoaded(false) }
    }
}
