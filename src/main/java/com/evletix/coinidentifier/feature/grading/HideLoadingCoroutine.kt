/*
 * Hides viewLoading, then on an IO-dispatched coroutine turns the obverse and reverse URIs into
 * bitmaps resized with 512 and stores them on App.app as frontBitmap and endBitmap. Only after
 * both are stored does it switch to Main and call showGradingLoading, passing finish as its
 * callback.
 */
package com.evletix.coinidentifier.feature.grading

import androidx.core.view.isVisible
import com.evletix.coinidentifier.common.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.navigation.showGradingLoading
import com.evletix.coinidentifier.common.util.BitmapUtils

fun GradingCameraActivity.hideLoadingCoroutine() {
    binding.viewLoading
        .also { it.isVisible = false }

    CoroutineScope(Dispatchers.IO).launch {
        // A side that fails to load is stored as null
        App.app.apply {
            val obverseBitmap = try {
                uriObverse?.let {
                    BitmapUtils.uriToBitmap(it, this@hideLoadingCoroutine)?.let {
                        BitmapUtils.resizeBitmap(it, 512)
                    }
                }
            } catch (_: Exception) {
                null
            }

            // Assigned even when null, so a missing or failed side replaces any bitmap stored
            // earlier.
            this.frontBitmap = obverseBitmap
        }

        App.app.apply {
            val reverseBitmap = try {
                uriReverse?.let {
                    BitmapUtils.uriToBitmap(it, this@hideLoadingCoroutine)?.let {
                        BitmapUtils.resizeBitmap(it, 512)
                    }
                }
            } catch (_: Exception) {
                null
            }

            endBitmap = reverseBitmap
        }

        // UI work needs the main thread, and both bitmaps are already set by this point.
        withContext(Dispatchers.Main) {
            showGradingLoading {
                finish()
            }
        }
    }
}
