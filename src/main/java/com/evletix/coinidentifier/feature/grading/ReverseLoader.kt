/*
 * Stores the reverse image URI on the activity and sets pendingCount to 2, then switches to the
 * main thread for the UI update.
 */
package com.evletix.coinidentifier.feature.grading

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

internal suspend fun loadReverse(activity: GradingCameraActivity, uri: Uri, binding: ActivityGradingCameraBinding, onDone: ()->Unit) {
    activity.uriReverse = uri
    activity.pendingCount = 2
    withContext(Dispatchers.Main) { updateReverseUi(activity, uri, binding, onDone) }
}
