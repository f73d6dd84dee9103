/*
 * Loads a reverse-side image from a Uri into the reverse view, reveals the close buttons and
 * viewEnable, sets hasReverse, then calls onLoadingCoin.
 */
package com.evletix.coinidentifier.feature.detect

import android.net.Uri
import androidx.core.view.isVisible
import com.bumptech.glide.Glide

fun applyReverseImageUi(activity: DetectCoinActivity, uri: Uri) {
    Glide.with(activity).load(uri).into(activity.binding.imgReverse)
    activity.binding.closeReverse.isVisible = true

    // Unlike showReverseImage, activity.reverseUri is not assigned here.
    activity.hasReverse = true
    activity.binding.closeObserve.isVisible = true
    activity.binding.viewEnable.isVisible = true
    activity.onLoadingCoin()
}
