/*
 * Shows the viewEnable overlay and takes a photo. When the screen callback runs with both coin
 * sides pending, it starts coin loading and resets the counter.
 */
package com.evletix.coinidentifier.feature.detect

import android.view.View
import com.evletix.coinidentifier.navigation.showScreenCallBack

fun enableViewCoroutine(detectCoinActivity: DetectCoinActivity) {
    detectCoinActivity.binding.viewEnable.visibility = View.VISIBLE
    detectCoinActivity.takePhoto {
        detectCoinActivity.showScreenCallBack(true) {
            // Only the reverse branch of imageSavedCoroutine sets pendingCount to 2. Resetting it
            // to 0 keeps a later callback from loading again.
            if (detectCoinActivity.pendingCount == 2) {
                detectCoinActivity.onLoadingCoin()
                detectCoinActivity.pendingCount = 0
            }
        }
    }
}
