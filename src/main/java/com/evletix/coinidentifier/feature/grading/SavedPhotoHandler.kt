/*
 * Sends a saved CameraX capture to the obverse or reverse loader, depending on which sides are
 * already filled, or shows an error.
 */
package com.evletix.coinidentifier.feature.grading

import androidx.camera.core.ImageCapture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.evletix.coinidentifier.util.makeToast
import android.view.View

internal fun handleSavedPhoto(activity: GradingCameraActivity, result: ImageCapture.OutputFileResults, onDone: ()->Unit) {
    // Without a saved URI, control skips to the error path below.
    result.savedUri?.let { u ->
        val b = activity.binding
        // The first capture fills the obverse side, the second one the reverse side.
        when {
            !activity.hasObverse && !activity.hasReverse -> CoroutineScope(Dispatchers.IO).launch { loadObverse(activity, u, b, onDone) }
            activity.hasObverse && !activity.hasReverse -> CoroutineScope(Dispatchers.IO).launch { loadReverse(activity, u, b, onDone) }
        }
        // If both sides are already set, no branch matches, so the capture is dropped and onDone
        // is not called.
        return
    }
    // On failure, onDone is not called.
    activity.binding.viewEnable.visibility = View.GONE
    activity.makeToast("An error occurred, please try again!")
}
