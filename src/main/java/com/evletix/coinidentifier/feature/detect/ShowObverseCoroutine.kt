package com.evletix.coinidentifier.feature.detect

import android.view.View
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding

suspend fun DetectCoinActivity.showObverseCoroutine() {
    val binding = binding as ActivityDetectCoinBinding

    // Glide loads asynchronously, so hasObverse becomes true before the image appears.
    Glide.with(this).load(obverseUri).into(binding.imgObverse)
    binding.closeObserve.visibility = View.VISIBLE
    hasObverse = true
    (this.binding as ActivityDetectCoinBinding).viewEnable.visibility = View.GONE
}
