package com.evletix.coinidentifier.feature.detect

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun DetectCoinActivity.loadingCoroutine() {
    binding.viewLoading.visibility = View.VISIBLE

    // Bitmap decoding runs off the main thread, and this returns before loading finishes; leaving
    // the screen cancels it.
    lifecycleScope.launch(Dispatchers.IO) {
        loadCoinBitmapsCoroutine()
    }
}
