/*
 * Applies scanned image URIs to the activity: it stores and saves them, then shows and loads up to
 * two coin images. A null list launches the failure routine instead. The image adapter always gets
 * the list, or an empty one.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.evletix.coinidentifier.R

internal class SyncImagePreviewCoroutine(
    private val list: List<String>?,
    private val activity: IdentifyCoinActivity2
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (list != null) {
            activity.imageUrls = list
            activity.savedImageUrls.addAll(list)
            activity.saveCoinImage()
            // One URI shows only viewCoin1, two or more URIs show both views, and an empty list
            // hides both.
            activity.binding.viewCoin1.isVisible = list.isNotEmpty()
            activity.binding.viewCoin2.isVisible = list.size > 1
            // Only indexes 0 and 1 load here; any later URIs reach just the adapter.
            list.forEachIndexed { index, uri ->
                when (index) {
                    // URI 0 fills the large preview and the first thumbnail; a failed load shows
                    // coin_is_fails.
                    0 -> {
                        Glide.with(activity)
                            .load(uri)
                            .error(R.drawable.coin_is_fails)
                            .into(activity.binding.imgCoinShowMax)
                        Glide.with(activity)
                            .load(uri)
                            .error(R.drawable.coin_is_fails)
                            .into(activity.binding.imgCoin1)
                    }

                    1 -> {
                        Glide.with(activity)
                            .load(uri)
                            .error(R.drawable.coin_is_fails)
                            .into(activity.binding.imgCoin2)
                    }

                    else -> {}
                }
            }
        } else {
            // This is launched without waiting, so invoke goes straight on to the adapter update.
            scope.launch(Dispatchers.Main) {
                ShowCoinFailImagesCoroutine(activity)()
            }
        }
        activity.imageAdapter.setData(list ?: emptyList())
        activity.binding.viewImage.isVisible = activity.imageAdapter.data.isNotEmpty()
    }
}
