/*
 * Stores the first picked Uri as the obverse, then switches to the main thread so showObverseImage
 * can update the views.
 */
package com.evletix.coinidentifier.feature.detect

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding

suspend fun pickObverseImage(activity: DetectCoinActivity,uris: MutableList<Uri>, binding: ActivityDetectCoinBinding) {
    // first() throws NoSuchElementException if the list is empty.
    activity.obverseUri = uris.first()
    withContext(Dispatchers.Main) {
        showObverseImage(activity, binding)
    }
}
