/*
 * Shows the obverse image, reveals its close control and hides viewEnable, then calls onDone.
 */
package com.evletix.coinidentifier.feature.grading

import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

internal fun updateObverseUi(activity: GradingCameraActivity, uri: Uri, binding: ActivityGradingCameraBinding, onDone: ()->Unit) {
    Glide.with(activity).load(uri).into(binding.imgObverse)
    binding.closeObserve.visibility = View.VISIBLE
    // handleSavedPhoto reads this flag, so the next saved capture goes to the reverse side.
    activity.hasObverse = true
    activity.binding.viewEnable.visibility = View.GONE
    onDone()
}
