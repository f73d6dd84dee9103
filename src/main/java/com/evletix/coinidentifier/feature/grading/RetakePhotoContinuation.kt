/*
 * Hides the enable, loading and not-found overlays, then calls resetCaptureState on the activity
 * so a fresh capture can begin.
 */
package com.evletix.coinidentifier.feature.grading

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

fun retakePhotoContinuation(binding: ActivityGradingCameraBinding, activity: GradingCameraActivity) {
    binding.viewEnable.visibility = View.GONE
    binding.viewLoading.visibility = View.GONE
    binding.viewCoinNotFound.visibility = View.GONE
    activity.resetCaptureState()
}
