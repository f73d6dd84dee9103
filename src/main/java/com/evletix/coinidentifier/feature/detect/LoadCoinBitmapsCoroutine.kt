/*
 * Decodes the obverse and reverse images from their URIs, resizes them, stores them on the App
 * singleton, then shows the scan result.
 */
package com.evletix.coinidentifier.feature.detect

import android.os.Build
import com.evletix.coinidentifier.common.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.common.util.resizeBitmap
import com.evletix.coinidentifier.common.util.uriToBitmap

suspend fun DetectCoinActivity.loadCoinBitmapsCoroutine() {
    // Smaller target size on API 25 and below
    App.app.frontBitmap = try {
        // A null URI, a failed decode or any thrown exception leaves this bitmap null without
        // stopping the load.
        obverseUri?.let { uri ->
            uriToBitmap(uri, this)
                ?.let { resizeBitmap(it, if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) 256 else 512) }
        }
    } catch (e: Exception) { null }

    App.app.endBitmap = try {
        reverseUri?.let { uri ->
            uriToBitmap(uri, this)
                ?.let { resizeBitmap(it, if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) 256 else 512) }
        }
    } catch (e: Exception) { null }

    // Switch back to the main thread for UI work, because loadingCoroutine runs this on the IO
    // dispatcher.
    withContext(Dispatchers.Main) {
        showScanResultCoroutine()
    }
}
