/*
 * Three suspend methods call the identify API on the IO dispatcher and return the content of the
 * last choice's message, or null when every attempt fails. Each attempt reads the current key from
 * AppConfig. On any exception or missing content, the attempt records that key in the shared
 * config.keysFailed list and calls the same method again with count plus one.
 */
package com.evletix.coinidentifier.feature.identify_coin

import android.util.Log
import androidx.lifecycle.ViewModel
import com.evletix.coinidentifier.data.prefs.AppPrefs
import dagger.hilt.android.lifecycle.HiltViewModel
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.data.api.StorageService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.common.config.AppConfig

@HiltViewModel
class IdentifyCoinViewModel @Inject constructor(
        private val api: IdentifyApi,
        private val storage: StorageService,
        val rxPref: AppPrefs,
        private val config: AppConfig
) :
    ViewModel() {

    // Each request retries with another API key up to three times, marking failed keys.
    suspend fun requestIdentify(name: String, count: Int = 0): String? = withContext(Dispatchers.IO){
        // Calls with count 0, 1 and 2 reach the API, so a first call makes at most three requests
        // before returning null.
        if(count >= 3){
            return@withContext null
        }
        // The key is read once per attempt, so the key recorded on failure is the one this attempt
        // used.
        val key = config.keyApi
        try{
            // A null response, an empty choices list or null content all end up in the catch
            // block, the same retry path as a network error.
            val result = api.requestIdentify(key, name)?.choices?.last()?.message?.content ?: throw Exception()
            result
        }catch (e: Exception){
            Log.e("HH1231231", "requestIdentify Error:${e.toString()} ")
            // The contains check stops one key from being listed twice.
            if(!config.keysFailed.contains(key)){
                config.keysFailed.add(key)
            }
            // The retry runs inside the same IO context, and its result, null included, becomes
            // this call's result.
            return@withContext requestIdentify(name, count + 1)
        }
    }
    /**
     * Uses the same attempt and retry scheme as requestIdentify, with the start endpoint.
     */
    suspend fun requestIdentifyStart(name: String, count: Int = 0): String? = withContext(Dispatchers.IO){
        if(count >= 3){
            return@withContext null
        }
        val key = config.keyApi
        try{
            val result = api.requestIdentifyStart(key, name)?.choices?.last()?.message?.content ?: throw Exception()
            result
        }catch (e: Exception){
            Log.e("HH1231231", "requestIdentifyStart Error:${e.toString()} ")
            if(!config.keysFailed.contains(key)){
                config.keysFailed.add(key)
            }
            return@withContext requestIdentifyStart(name, count + 1)
        }
    }
    /**
     * Uses the same attempt and retry scheme, with the end endpoint.
     */
    suspend fun requestIdentifyEnd(name: String, count: Int = 0): String? = withContext(Dispatchers.IO){
        if(count >= 3){
            return@withContext null
        }
        val key = config.keyApi
        try {
            val result = api.requestIdentifyEnd(key, name)?.choices?.last()?.message?.content ?: throw Exception()
            result
        }catch (e: Exception){
            kotlin.run {
                Log.e("HH1231231", "requestIdentifyEnd Error:${e.toString()} ")
                if(!config.keysFailed.contains(key)){
                    config.keysFailed.add(key)
                }
                // This labelled return leaves the enclosing withContext block, not just the run
                // lambda.
                return@withContext requestIdentifyEnd(name, count + 1)
            }
        }
    }
}
