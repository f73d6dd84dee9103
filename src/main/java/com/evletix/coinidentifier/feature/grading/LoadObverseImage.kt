/*
 * Loads the activity's stored obverse URI into the obverse view, shows its close control, sets
 * hasObverse and hides viewEnable.
 */
package com.evletix.coinidentifier.feature.grading

import android.view.View
import com.bumptech.glide.Glide

fun loadObverseImage(activity: GradingCameraActivity) {
    with(activity.binding) {
        Glide.with(activity).load(activity.uriObverse).into(imgObverse)
        closeObserve.visibility = View.VISIBLE
        activity.hasObverse = true
        viewEnable.visibility = View.GONE
    }
}
