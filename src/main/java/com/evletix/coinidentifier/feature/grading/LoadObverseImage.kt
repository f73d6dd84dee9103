package com.evletix.coinidentifier.feature.grading

import android.view.View
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

fun loadObverseImage(activity: GradingCameraActivity) {
    // The cast throws ClassCastException if activity.binding is not a ActivityGradingCameraBinding.
    with(activity.binding as ActivityGradingCameraBinding) {
        Glide.with(activity).load(activity.uriObverse).into(imgObverse)
        closeObserve.visibility = View.VISIBLE
        activity.hasObverse = true
        viewEnable.visibility = View.GONE
    }
}
