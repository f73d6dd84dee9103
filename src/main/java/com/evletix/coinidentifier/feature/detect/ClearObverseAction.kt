/*
 * Callable that undoes a chosen obverse image by clearing its preview, hiding its close control
 * and resetting the activity's obverse state.
 */
package com.evletix.coinidentifier.feature.detect

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding

class ClearObverseAction(
    private val binding: ActivityDetectCoinBinding,
    private val activity: DetectCoinActivity
) : () -> Unit {

    override fun invoke() {
        binding.imgObverse.setImageDrawable(null)
        binding.closeObserve.visibility = View.INVISIBLE
        // With the URI nulled, loadCoinBitmapsCoroutine stores a null front bitmap.
        activity.hasObverse = false
        activity.obverseUri = null
    }
}
