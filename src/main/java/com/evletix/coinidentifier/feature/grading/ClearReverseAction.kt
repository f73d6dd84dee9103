/*
 * Undoes the reverse capture: empties its preview image, hides closeReverse with INVISIBLE so its
 * layout space is kept, and clears hasReverse and uriReverse on the activity.
 */
package com.evletix.coinidentifier.feature.grading

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

class ClearReverseAction(
    private val binding: ActivityGradingCameraBinding,
    private val activity: GradingCameraActivity
) : Function0<Unit> {

    override fun invoke() {
        binding.imgReverse.setImageDrawable(null)
        binding.closeReverse.visibility = View.INVISIBLE
        activity.hasReverse = false
        activity.uriReverse = null
    }
}
