package com.evletix.coinidentifier.feature.grading

import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

fun showReverseImage(activity: GradingCameraActivity, resultUri: Uri?) {
    with(activity.binding as ActivityGradingCameraBinding) {
        Glide.with(activity).load(resultUri).into(imgReverse)
        closeReverse.visibility = View.VISIBLE
        activity.hasReverse = true

        closeObserve.visibility = View.VISIBLE
        viewEnable.visibility = View.VISIBLE

        // Grading starts after hasReverse is set. Glide loads asynchronously, so the image may not
        // be drawn yet.
        activity.startCoinGrading()
    }
}
