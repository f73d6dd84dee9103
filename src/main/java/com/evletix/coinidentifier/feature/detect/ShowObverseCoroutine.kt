/*
 * Loads the obverse URI into its preview with Glide, shows its close control, marks it present,
 * and hides the enable overlay.
 */
package com.evletix.coinidentifier.feature.detect

import android.view.View
import com.bumptech.glide.Glide

suspend fun DetectCoinActivity.showObverseCoroutine() {
    Glide.with(this).load(obverseUri).into(binding.imgObverse)
    binding.closeObserve.visibility = View.VISIBLE
    hasObverse = true
    binding.viewEnable.visibility = View.GONE
}
