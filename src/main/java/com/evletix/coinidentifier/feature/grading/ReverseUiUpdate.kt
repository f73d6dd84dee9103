/*
 * Shows the reverse image, marks the reverse side as taken, makes both close controls and
 * viewEnable visible, then calls onDone.
 */
package com.evletix.coinidentifier.feature.grading

import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

internal fun updateReverseUi(activity: GradingCameraActivity, uri: Uri, binding: ActivityGradingCameraBinding, onDone: ()->Unit) {
    Glide.with(activity).load(uri).into(binding.imgReverse)
    binding.closeReverse.visibility = View.VISIBLE
    // Once both flags are true, handleSavedPhoto has no branch for further captures.
    activity.hasReverse = true
    binding.closeObserve.visibility = View.VISIBLE
    activity.binding.viewEnable.visibility = View.VISIBLE
    onDone()
}
