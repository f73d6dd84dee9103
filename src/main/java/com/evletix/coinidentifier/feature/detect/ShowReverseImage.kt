/*
 * Shows the stored reverse Uri in its image view, reveals both close buttons, sets hasReverse and
 * shows viewEnable.
 */
package com.evletix.coinidentifier.feature.detect

import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding

fun showReverseImage(activity: DetectCoinActivity, binding: ActivityDetectCoinBinding) {
    Glide.with(activity).load(activity.reverseUri).into(binding.imgReverse)
    binding.closeReverse.isVisible = true
    activity.hasReverse = true
    binding.closeObserve.isVisible = true
    activity.binding.viewEnable.isVisible = true
    // Runs last, after the flag and the views are updated.
    activity.onLoadingCoin()
}
