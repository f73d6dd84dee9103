/*
 * Grades a coin from front and back photos: both bitmaps are uploaded, the resulting pair of links
 * goes to a vision model, and its reply is screened for refusal phrases before the JSON object in
 * it is parsed into a name and a rating. That name then drives two lookups, grading and
 * identification, run one after the other, and everything is packed into ResultGradingData.
 * Results reach the caller only through the callback, so it must be set before gradingCoin runs.
 * The volatile cancelled flag, set by cancelJob, stops further retries and suppresses any
 * notification, and nothing in this class resets it.
 */
package com.evletix.coinidentifier.feature.grading

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.evletix.coinidentifier.data.prefs.AppPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evletix.coinidentifier.domain.model.DescIdentifyData
import com.evletix.coinidentifier.domain.model.ResultGradingData
import com.evletix.coinidentifier.domain.model.grading.GradingData
import com.evletix.coinidentifier.domain.model.res_gpt4.NameOfGrading
import dagger.hilt.android.lifecycle.HiltViewModel
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.data.api.StorageService
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.common.config.AppConfig
import timber.log.Timber

@HiltViewModel
class GradingViewModel @Inject constructor(
    private val apiImpl: IdentifyApi,
    private val storageService: StorageService,
    private val rxPref: AppPrefs,
    private val config : AppConfig
) : ViewModel() {
    /**
     * Written from cancelJob and read from IO coroutines, so volatile makes each read see the
     * latest value.
     */
    @Volatile
    private var cancelled = false

    var callback: Callback? = null

    // Retries up to three times; a key that throws is recorded as failed before retrying.
    private suspend fun requestIdentify(name: String, count: Int = 0): DescIdentifyData? {
        // With count starting at 0, attempts run for counts 0, 1 and 2, and a null response or a
        // null parse uses up an attempt just like a thrown error.
        if (count >= 3 || cancelled) {
            return null
        }
        val keyApi = config.keyApi
        return try {
            val response = apiImpl.requestIdentifyV2(keyApi, name)
            if (response != null) {
                val cls = object : TypeToken<DescIdentifyData>() {}.type
                val body = Gson().fromJson<DescIdentifyData>(response.trimIndent(), cls)
                if (body != null)
                    return body
                return requestIdentify(name, count + 1)
            }
            requestIdentify(name, count + 1)

        } catch (e: Exception) {
            Timber.tag("gradingCoinV2 error").e("%s ", "gradingCoinV2:$e")
            if (!config.keysFailed.contains(keyApi)){
                config.keysFailed.add(keyApi)
            }

            requestIdentify(name, count + 1)
        }
    }

    /**
     * Uses the same three-attempt retry scheme as requestIdentify, but for the grading endpoint,
     * and switches to the IO dispatcher.
     */
    private suspend fun gradeCoin(name: String, count: Int = 0): GradingData? = withContext(Dispatchers.IO){
        if (count >= 3 || cancelled) {
            return@withContext null
        }
        val keyApi = config.keyApi
        try {
            val response = apiImpl.requestGradingV2(keyApi, name)
            if (response != null) {
                val cls = object : TypeToken<GradingData>() {}.type
                val body = Gson().fromJson<GradingData>(response.trimIndent(), cls)
                if (body != null)
                    return@withContext body
                return@withContext gradeCoin(name, count + 1)
            }
            gradeCoin(name, count + 1)

        } catch (e: Exception) {
            Timber.tag("gradingCoinV2 error").e("%s ", "gradingCoinV2:$e")
            if (!config.keysFailed.contains(keyApi)){
                config.keysFailed.add(keyApi)
            }

            gradeCoin(name, count + 1)
        }
    }




    /**
     * Keeps the text from the first { to the last }: for "Sure: {"a":1} ok", start is 6 and end is
     * 12, giving {"a":1}. Returns null when either brace is missing or the last } comes before the
     * first {.
     */
    private fun extractJson(body: String): String? {
        val start = body.indexOf("{")
        val end = body.lastIndexOf("}")

        return if (start != -1 && end != -1 && start < end) {
            body.substring(start, end + 1)
        } else {
            null
        }
    }


    private suspend fun askGpt4Vision(data: Pair<String, String>): String? {
        val key = rxPref.key4


        if (cancelled) return null

        return apiImpl.requestGPT4V3(key, data.first, data.second)

    }

    /**
     * A rating that is not a plain integer, such as "70 " with a trailing space, is replaced by a
     * random pick from this fixed list.
     */
    private fun parseRating(rating: String): Int =
        rating.toIntOrNull() ?: listOf(70, 69, 68, 67, 66, 65, 64, 63, 62, 61, 60).let { it[Random.nextInt(it.size)] }

    /**
     * Once cancelled, results are dropped, so a cancelled caller gets no late result.
     */
    private fun notifyCallback(result: GradingResult) {
        if (!cancelled) {
            callback?.onDataLoaded(result)
        }
    }


    suspend fun gradingCoin(front: Bitmap, back: Bitmap) = withContext(Dispatchers.IO) {
        try {
            val links = uploadImages(Pair(front, back))
            val rawResponse = askGpt4Vision(links)
            val invalidResponses = listOf(
                "I'm sorry",
                "not a coin",
                "Sorry, I can't provide assistance with that request.",
                "country abbreviation"
            )

            // Matching is by substring, so a reply that contains any of these phrases anywhere
            // ends with NoResult.
            if (rawResponse == null || invalidResponses.any { rawResponse.contains(it) }) {
                notifyCallback(GradingResult.NoResult)
                return@withContext
            }

            val json = extractJson(rawResponse)
            val jsonObject = Gson().fromJson(json, NameOfGrading::class.java)
            // If either lookup still returns null after its retries, the result is still reported
            // as Success, with that field left null.
            val grading = gradeCoin(jsonObject.name)
            val identifyResult = requestIdentify(jsonObject.name)

            val resultData = ResultGradingData(
                jsonObject.name,
                grading,
                identifyResult,
                parseRating(jsonObject.rating)
            )

            notifyCallback(GradingResult.Success(resultData))
        } catch (e: Exception) {
            Timber.e(e)
            notifyCallback(GradingResult.Error)
        }
    }

    private suspend fun uploadImages(data: Pair<Bitmap, Bitmap>) =
        storageService.uploadImage(data.first, data.second)

    fun cancelJob() {
        cancelled = true
    }

    interface Callback {
        fun onDataLoaded(data: GradingResult)
    }
}
