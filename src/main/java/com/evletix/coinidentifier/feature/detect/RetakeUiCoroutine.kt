/*
 * Prepares for a retake by hiding the enable, loading and not-found overlays, then resetting the
 * activity through resetState.
 */
package com.evletix.coinidentifier.feature.detect

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding

suspend fun DetectCoinActivity.retakeUiCoroutine(binding: ActivityDetectCoinBinding) {
    binding.run {
        viewEnable.visibility = View.GONE
        viewLoading.visibility = View.GONE
        viewCoinNotFound.visibility = View.GONE
    }

    resetState()
}
