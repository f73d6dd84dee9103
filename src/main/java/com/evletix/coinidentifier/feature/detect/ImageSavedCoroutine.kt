/*
 * Handles the result of a saved camera capture. It stores the image as the obverse or the reverse
 * side, depending on which sides already exist. It then shows a preview with Glide, updates the
 * activity's side flags and pendingCount, and invokes afterSavedUri. A null saved URI hides the
 * overlay and shows an error toast.
 */
package com.evletix.coinidentifier.feature.detect

import android.view.View
import androidx.camera.core.ImageCapture
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.util.makeToast

fun imageSavedCoroutine(outputResults: ImageCapture.OutputFileResults, detectCoinActivity: DetectCoinActivity, afterSavedUri: () -> Unit) {
    val savedUri = outputResults.savedUri

    if (savedUri != null) {
        val binding = detectCoinActivity.binding

        // The branch depends on the two flags. With hasReverse already true, or with both flags
        // true, neither branch matches and the image is dropped without a toast.
        when {
            // First capture: with neither flag set, the image becomes the obverse and pendingCount
            // becomes 1.
            !detectCoinActivity.hasObverse && !detectCoinActivity.hasReverse -> {
                CoroutineScope(Dispatchers.IO).launch {
                    detectCoinActivity.obverseUri = savedUri
                    detectCoinActivity.pendingCount = 1

                    // The Glide load into an ImageView and the visibility changes are made on the
                    // main thread.
                    withContext(Dispatchers.Main) {
                        Glide.with(detectCoinActivity)
                            .load(savedUri)
                            .into(binding.imgObverse)
                        binding.closeObserve.visibility = View.VISIBLE

                        detectCoinActivity.hasObverse = true

                        // After the first side, the overlay is hidden. The reverse branch leaves
                        // it visible instead.
                        detectCoinActivity.binding.viewEnable.visibility = View.GONE
                        afterSavedUri()
                    }
                }
            }

            // Second capture: with hasObverse true, the image becomes the reverse and pendingCount
            // becomes 2, which allows enableViewCoroutine to start loading.
            !detectCoinActivity.hasReverse -> {
                CoroutineScope(Dispatchers.IO).launch {
                    detectCoinActivity.reverseUri = savedUri
                    detectCoinActivity.pendingCount = 2

                    withContext(Dispatchers.Main) {
                        Glide.with(detectCoinActivity)
                            .load(savedUri)
                            .into(binding.imgReverse)
                        binding.closeReverse.visibility = View.VISIBLE

                        detectCoinActivity.hasReverse = true

                        binding.closeObserve.visibility = View.VISIBLE

                        detectCoinActivity.binding.viewEnable.visibility = View.VISIBLE
                        afterSavedUri()
                    }
                }
            }
        }
        // Returns here whether or not a branch matched, so the error path runs only for a null
        // URI.
        return
    }

    // No saved image: hide the overlay and notify the user
    detectCoinActivity.binding.viewEnable.visibility = View.GONE
    detectCoinActivity.makeToast("An error occurred, please try again!")
}
