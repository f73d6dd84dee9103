/*
 * Shows the stored obverse Uri in its image view, reveals its close button, sets hasObverse and
 * hides viewEnable.
 */
package com.evletix.coinidentifier.feature.detect

import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding

fun showObverseImage(activity: DetectCoinActivity, binding: ActivityDetectCoinBinding) {
    Glide.with(activity).load(activity.obverseUri).into(binding.imgObverse)
    binding.closeObserve.isVisible = true
    activity.hasObverse = true
    // The reverse-side functions set this view visible again.
    activity.binding.viewEnable.isVisible = false
}
