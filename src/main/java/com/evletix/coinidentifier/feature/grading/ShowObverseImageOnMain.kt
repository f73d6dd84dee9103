/*
 * Main-thread step for pickObverseMedia that shows the obverse from activity.uriObverse and marks
 * that side as present.
 */
package com.evletix.coinidentifier.feature.grading

import android.view.View
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

fun showObverseImageOnMain(activity: GradingCameraActivity, binding: ActivityGradingCameraBinding) {
    Glide.with(activity).load(activity.uriObverse).into(binding.imgObverse)
    binding.closeObserve.visibility = View.VISIBLE
    activity.hasObverse = true
    // viewEnable is hidden after the obverse alone; the reverse display functions make it visible
    // again.
    activity.binding.viewEnable.visibility = View.GONE
}
