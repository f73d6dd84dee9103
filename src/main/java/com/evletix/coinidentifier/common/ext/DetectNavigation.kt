package com.evletix.coinidentifier.common.ext

import android.content.Intent
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.evletix.coinidentifier.feature.detect.DetectCoinActivity

/**
 * Opens the coin camera (DetectCoinActivity) for the custom set [customSetId] ("idSet", -1 for
 * none). When that screen closes, [callBack] gets its result code.
 */
fun ComponentActivity.showDetectCoin(customSetId: Long = -1L, callBack: (Int) -> Unit = {}) {
    val intent = Intent(this, DetectCoinActivity::class.java).putExtra("idSet", customSetId)
    lateinit var launcher: ActivityResultLauncher<Intent>
    launcher = activityResultRegistry.register(
        "showDetectCoin#" + SystemClock.elapsedRealtimeNanos(),
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        launcher.unregister()
        callBack(result.resultCode)
    }
    launcher.launch(intent)
}
