/*
 * Opens the image-only photo picker through the activity's pickImagesLauncher, first setting
 * maxImages to how many pictures may be picked.
 */
package com.evletix.coinidentifier.feature.grading

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class PickImageAction(private val activity: GradingCameraActivity) : Function0<Unit> {
    override fun invoke() {
        when {
            // Neither side has a URI, so two images are allowed.
            activity.uriObverse == null && activity.uriReverse == null -> {
                activity.maxImages = 2
                activity.pickImagesLauncher
                    .launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
            }

            else -> {
                // Reached when either URI is set, including when both are, so the limit is one.
                activity.maxImages = 1
                activity.pickImagesLauncher
                    .launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
            }
        }
    }
}
