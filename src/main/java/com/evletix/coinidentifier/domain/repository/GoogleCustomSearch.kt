package com.evletix.coinidentifier.domain.repository

import com.evletix.coinidentifier.data.prefs.AppPrefs
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import com.evletix.coinidentifier.data.api.RetrofitService
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Image search (Serper: POST {baseUrl}images with {"q": query}, the key in the X-API-KEY header,
 * reply {"images": [{"imageUrl": ...}, ...]}), called with prefs.keySerperSearch.
 */
@Singleton
class GoogleCustomSearch @Inject constructor(
    private val prefs: AppPrefs
) {
    companion object {
        /** The image-search server's address: the system property "imagesearch.baseUrl" (a run or a test points it at the stand-in), else the real service. */
        var baseUrl = System.getProperty("imagesearch.baseUrl") ?: "https://google.serper.dev/"
    }

    internal interface ImageSearchService {
        @POST("images")
        suspend fun images(@Header("X-API-KEY") key: String, @Body body: JsonObject): JsonObject
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    private val services = RetrofitService(ImageSearchService::class.java, client) { baseUrl }

    private fun service(): ImageSearchService = services.get()

    /** The URLs of the images found for query, in the service's order; null when the search fails. */
    suspend fun takeImages(query: String): List<String>? = try {
        val reply = service().images(prefs.keySerperSearch, JsonObject().apply { addProperty("q", query) })
        reply.getAsJsonArray("images")
            ?.mapNotNull { image ->
                image.takeIf { it.isJsonObject }?.asJsonObject?.get("imageUrl")
                    ?.takeIf { it.isJsonPrimitive }?.asString
            }
            ?: listOf()
    } catch (e: Exception) {
        null
    }
}
