/*
 * Main-thread step for pickReverseMedia that runs the same steps as showReverseImage, reading the
 * URI from activity.uriReverse.
 */
package com.evletix.coinidentifier.feature.grading

import android.view.View
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

fun showReverseImageOnMain(activity: GradingCameraActivity, binding: ActivityGradingCameraBinding) {
    Glide.with(activity).load(activity.uriReverse).into(binding.imgReverse)
    binding.closeReverse.visibility = View.VISIBLE
    activity.hasReverse = true
    binding.closeObserve.visibility = View.VISIBLE
    activity.binding.viewEnable.visibility = View.VISIBLE
    // Runs only after the reverse flag and the visibility changes, so grading begins with both
    // close controls shown.
    activity.startCoinGrading()
}
