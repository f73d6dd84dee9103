/*
 * Shows a reverse image from the given URI, sets hasReverse, makes both close controls and
 * viewEnable visible, then starts grading.
 */
package com.evletix.coinidentifier.feature.grading

import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide

fun showReverseImage(activity: GradingCameraActivity, resultUri: Uri?) {
    with(activity.binding) {
        Glide.with(activity).load(resultUri).into(imgReverse)
        closeReverse.visibility = View.VISIBLE
        activity.hasReverse = true

        closeObserve.visibility = View.VISIBLE
        viewEnable.visibility = View.VISIBLE

        // Called last so hasReverse and the views are already updated when grading begins.
        activity.startCoinGrading()
    }
}
