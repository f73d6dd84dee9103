/*
 * Identifies a coin in the background and reports the outcome through callback on the main thread.
 * identifyCoin uploads the two bitmaps through storageService, then sends the returned string pair
 * with rxPref.key4 to apiImpl. On a result it starts two more lookups keyed by rxPref.key3, whose
 * results are stored on config rather than passed to the callback. cancelJob stops every later
 * delivery from this ViewModel.
 */
package com.evletix.coinidentifier.feature.process_scan

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.evletix.coinidentifier.domain.model.IdentifyCoin
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.data.prefs.AppPrefs
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.data.api.StorageService
import javax.inject.Inject

@HiltViewModel
class CoinViewModel @Inject constructor(
    private val apiImpl: IdentifyApi,
    private val storageService: StorageService,
    private val rxPref: AppPrefs,
    private val config: AppConfig
) : ViewModel() {
    /**
     * Each identifyCoin call produces at most one NotFound, Success or Failed.
     */
    interface ProcessCallback {
        fun onDataLoaded(state: ProcessScanState)
    }
    /**
     * notifyState is called from the Dispatchers.IO coroutine and hands each state to the main
     * thread, where onDataLoaded runs.
     */
    var callback: ProcessCallback? = null
    /**
     * Nothing resets this flag, so after cancelJob even a later identifyCoin call delivers
     * nothing.
     */
    private var cancelled = false

    private suspend fun uploadImages(images: Pair<Bitmap?, Bitmap?>): Pair<String?, String?> {
        return this.storageService.uploadImage(images.first, images.second)
    }

    /**
     * A null result leads to NotFound, while any exception propagates to the catch in
     * identifyCoin.
     */
    private suspend fun fetchIdentification(pairImage: Pair<String?, String?>): IdentifyCoin? {
        val key4 = this.rxPref.key4
        return this.apiImpl.identifyCoin(key4, pairImage.first, pairImage.second)
    }

    fun identifyCoin(image1: Bitmap, image2: Bitmap) {
        this.viewModelScope.launch(Dispatchers.IO) {
            // This is only assigned on the Success path; NotFound and Failed are passed to
            // notifyState directly.
            var state: ProcessScanState?
            try {
                // An exception from the upload or the identify request becomes Failed, with no
                // retry.
                val uploadPair = uploadImages(Pair(first = image1, second = image2))
                val identifyCoin = fetchIdentification(pairImage = uploadPair)
                Log.e("TAG11234", "identifyCoin: $identifyCoin")
                if (identifyCoin == null) {
                    notifyState(state = ProcessScanState.NotFound)
                } else {
                    // toString on a null name yields the text "null", so Success would carry
                    // "null".
                    val coinName = identifyCoin.name.toString()

                    // These calls only start the requests and return; their results reach the
                    // result screen through config.
                    identifyAdvancedCoinCase1(coinName)
                    identifyAdvancedCoinCase2(coinName)
                    // Each successful identification delivers this one Success.
                    state = ProcessScanState.Success(name = coinName)
                    // Success is posted without waiting for the two lookups, so
                    // config.dataCoinInfoStart and dataCoinInfoEnd may not be set yet when
                    // onDataLoaded runs.
                    notifyState(state = state)
                    Log.e("TAG11234", "ProcessScanState.Success: $identifyCoin")
                }
            } catch (e: Exception) {
                notifyState(state = ProcessScanState.Failed)
            }
        }
    }

    // Runs in the process scope so the request outlives this ViewModel; does not wait for the result.
    private suspend fun identifyAdvancedCoinCase1(name: String) {
        val lifecycleOwner = ProcessLifecycleOwner.get()
        // Read on the caller's IO coroutine before launching, so the launched request uses this
        // value.
        val key3 = rxPref.key3
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val dataCoinInfoStart = apiImpl.identifyAdvancedCoinCase1(key3, name)
            withContext(Dispatchers.Main) {
                // Both lookups assign config on the main thread.
                config.dataCoinInfoStart=dataCoinInfoStart
                Log.d("TAG11234", "identifyAdvancedCoinCase1: $dataCoinInfoStart")
            }
        }

    }

    /**
     * Same as identifyAdvancedCoinCase1, but stores its result in config.dataCoinInfoEnd.
     */
    private suspend fun identifyAdvancedCoinCase2(name: String) {
        val lifecycleOwner = ProcessLifecycleOwner.get()
        val key3 = rxPref.key3
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val dataCoinInfoEnd = apiImpl.identifyAdvancedCoinCase2(key3, name)
            withContext(Dispatchers.Main) {
                config.dataCoinInfoEnd=dataCoinInfoEnd
                Log.d("TAG11234", "identifyAdvancedCoinCase2: $dataCoinInfoEnd")
            }
        }

    }

    private fun notifyState(state: ProcessScanState) {
        // If the ViewModel has been cleared, viewModelScope is cancelled and the state is dropped.
        viewModelScope.launch(Dispatchers.Main) {
            if (!cancelled) {
                callback?.onDataLoaded(state)
            }
        }
    }

    fun cancelJob() {
        // This only stops delivery; the upload, the identify request and both lookups still run to
        // completion.
        this.cancelled = true
    }
}
