/*
 * Undoes the obverse capture: empties its preview image, hides closeObserve with INVISIBLE so its
 * layout space is kept, and clears hasObverse and uriObverse on the activity.
 */
package com.evletix.coinidentifier.feature.grading

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

class ClearObverseAction(
    private val binding: ActivityGradingCameraBinding,
    private val activity: GradingCameraActivity
) : Function0<Unit> {

    override fun invoke() {
        binding.imgObverse.setImageDrawable(null)
        binding.closeObserve.visibility = View.INVISIBLE
        activity.hasObverse = false
        activity.uriObverse = null
    }
}
