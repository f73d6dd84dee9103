package com.evletix.coinidentifier.feature.detect

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun DetectCoinActivity.loadingCoroutine() {
    val binding = binding as ActivityDetectCoinBinding
    binding.viewLoading.visibility = View.GONE

    // Bitmap decoding runs off the main thread, and this returns before loading finishes.
    CoroutineScope(Dispatchers.IO).launch {
        loadCoinBitmapsCoroutine()
    }
}
