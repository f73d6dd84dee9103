/*
 * Callable that undoes a chosen reverse image by clearing its preview, hiding its close control
 * and resetting the activity's reverse state.
 */
package com.evletix.coinidentifier.feature.detect

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding

class ClearReverseAction(
    private val binding: ActivityDetectCoinBinding,
    private val activity: DetectCoinActivity
) : () -> Unit {

    override fun invoke() {
        binding.imgReverse.setImageDrawable(null)
        binding.closeReverse.visibility = View.INVISIBLE
        activity.hasReverse = false
        // With the URI nulled, loadCoinBitmapsCoroutine stores a null end bitmap.
        activity.reverseUri = null
    }
}
