/*
 * Stores the first picked Uri as the reverse, then switches to the main thread so showReverseImage
 * can update the views.
 */
package com.evletix.coinidentifier.feature.detect

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding

suspend fun pickReverseImage(activity: DetectCoinActivity,uris: MutableList<Uri>, binding: ActivityDetectCoinBinding) {
    // first() throws NoSuchElementException if the list is empty.
    activity.reverseUri = uris.first()
    withContext(Dispatchers.Main) {
        showReverseImage(activity, binding)
    }
}
