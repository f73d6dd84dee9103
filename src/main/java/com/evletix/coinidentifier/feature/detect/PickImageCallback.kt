/*
 * Launches the image-only media picker. Before launching, it sets maxPhotos from whether any coin
 * side is already stored.
 */
package com.evletix.coinidentifier.feature.detect

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia

class PickImageCallback(private val detectCoinActivity: DetectCoinActivity) : ()->Unit {
    override fun invoke() {
        // Two images may be picked while neither side is set yet, otherwise one
        if (detectCoinActivity.obverseUri == null && detectCoinActivity.reverseUri == null) {
            detectCoinActivity.maxPhotos = 2
            // Both branches launch the same request, and only maxPhotos differs. For example, with
            // obverseUri set and reverseUri null, maxPhotos becomes 1.
            detectCoinActivity.pickImageLauncher.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
        } else {
            detectCoinActivity.maxPhotos = 1
            detectCoinActivity.pickImageLauncher.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
        }
    }
}
