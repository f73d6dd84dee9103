/*
 * Stores the obverse image URI on the activity and sets pendingCount to 1, then hands off to the
 * UI update.
 */
package com.evletix.coinidentifier.feature.grading

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

internal suspend fun loadObverse(activity: GradingCameraActivity, uri: Uri, binding: ActivityGradingCameraBinding, onDone: ()->Unit) {
    activity.uriObverse = uri
    activity.pendingCount = 1
    // Glide and view changes need the main thread, so onDone also runs there.
    withContext(Dispatchers.Main) { updateObverseUi(activity, uri, binding, onDone) }
}
