/*
 * Stores the first picked URI as the obverse, then switches to the main dispatcher to display it
 * through showObverseImageOnMain.
 */
package com.evletix.coinidentifier.feature.grading

import android.net.Uri
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pickObverseMedia(
    activity: GradingCameraActivity,
    uris: List<Uri>,
    binding: ActivityGradingCameraBinding
) {
    // first() throws NoSuchElementException on an empty list, so callers must pass at least one
    // URI.
    activity.uriObverse = uris.first()
    // Views may only be touched on the main thread
    withContext(Dispatchers.Main) {
        showObverseImageOnMain(activity, binding)
    }
}
