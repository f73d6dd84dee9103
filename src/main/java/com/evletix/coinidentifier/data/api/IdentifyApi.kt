package com.evletix.coinidentifier.data.api

import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.domain.model.IdentifyAdvancedCoinCase1
import com.evletix.coinidentifier.domain.model.IdentifyAdvancedCoinCase2
import com.evletix.coinidentifier.domain.model.IdentifyCoin
import com.evletix.coinidentifier.domain.model.chat.ChatBotBody
import com.evletix.coinidentifier.domain.model.chat.ChatBotResponse
import com.evletix.coinidentifier.domain.model.response.Message
import com.evletix.coinidentifier.domain.model.response.ResponseChat
import com.evletix.coinidentifier.domain.model.responseGpt4.ResponseChatGpt4
import com.evletix.coinidentifier.domain.model.send.browser.BodyBrowser
import com.evletix.coinidentifier.domain.model.send.browser.TypeFormat
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The AI service: OpenAI-style chat completions (POST {baseUrl}v1/chat/completions, the key as
 * "Authorization: Bearer <key>").
 *
 * The coin requests ask for a JSON object (response_format json_object) whose shape is written
 * at the end of the instructions: its keys are the reply's keys, its values say what goes there
 * (an array holds one description string, an object nests). Text requests send a "system"
 * message (the instructions) and a "user" message that is the coin's name as the caller gives
 * it. The two image requests (identifyCoin, requestGPT4V3) send one "user" message whose content
 * is a text part (the instructions) and two image_url parts holding data: URLs. The reply's
 * message content is the JSON object. chatBot sends the caller's messages as they are.
 *
 * A failed request (no key, HTTP error) throws, so the callers can mark the key failed and retry;
 * identifyAdvancedCoinCase1/2 run unwatched in the process scope and answer null instead.
 */
@Singleton
class IdentifyApi @Inject constructor() {

    companion object {
        /** The AI server's address: the system property "identifyapi.baseUrl" (a run or a test points it at the stand-in), else the real service. */
        var baseUrl = System.getProperty("identifyapi.baseUrl") ?: "https://api.openai.com/"

        /** The vision model used when App.app.modelVision is not set. */
        const val DEFAULT_VISION_MODEL = "gpt-4o"

        /** A country's id for the result screen: its name in lower case, words joined by "_". */
        fun getCountryId(country: String?): String =
            country.orEmpty().trim().lowercase(Locale.ROOT).replace(Regex("\\s+"), "_")

        private const val EXPERT =
            "You are an expert numismatist. The user names a coin; answer about that coin. " +
                "Reply with one JSON object only, with exactly the keys of the object below, " +
                "each value a string unless shown as an array or an object. " +
                "Write \"N/A\" for a value you do not know. The object: "

        private val IDENTIFY_TEMPLATE = """{"referencePrice": "price range in US dollars, as ${'$'}min - ${'$'}max", "year": "year of minting", "variety": "year of coin + mint mark (if any)", "denomination": "face value", "meltPrice": "metal value in US dollars", "thickness": "thickness in mm", "edge": "edge type", "valueCoin": "collector value in US dollars", "grade": "usual grade", "noteCoin": "short note about the coin", "diameter": "diameter in mm", "weight": "weight in g", "mintage": "number minted", "composition": "metal composition", "designer": "designer name", "krauseNumber": "Krause (KM#) number", "obverse": "obverse description", "reverse": "reverse description", "iso": "ISO 3166-1 alpha-2 code of the issuing country", "country": "issuing country name in English"}"""

        /** IDENTIFY_TEMPLATE without valueCoin, grade and noteCoin, which DescIdentifyData lacks. */
        private val DESC_TEMPLATE = IDENTIFY_TEMPLATE.replace(Regex(""", "(valueCoin|grade|noteCoin)": "[^"]*""""), "")

        private val IDENTIFY_START_TEMPLATE = """{"krauseNumber": "Krause (KM#) number", "country": "issuing country name in English", "codeCountry": "ISO 3166-1 alpha-2 code of the issuing country", "denomination": "face value", "year": "year or years of minting", "period": "historical period", "coinType": "circulation, commemorative or bullion", "shape": "shape", "edge": "edge type", "designDate": "year of the design", "designer": "designer name", "noteCoin": "short note about the coin"}"""

        private val IDENTIFY_END_TEMPLATE = """{"interestingFacts": "a few interesting facts about the coin", "hasCurrency": ["English names of the countries where this coin's currency circulates, e.g. United States"]}"""

        private val CASE1_TEMPLATE = """{"info": {"name": "full name of the coin", "krauseNumber": "Krause (KM#) number", "countryName": "issuing country name in English", "countryIso": "ISO 3166-1 alpha-2 code of the issuing country", "denomination": "face value", "since": "year of first minting", "period": "historical period", "usedFor": ["uses: circulation, commemorative, bullion"], "shape": "shape", "edge": "edge type", "designDate": "year of the design", "designer": "designer name"}, "physicalFeatures": {"thickness": "thickness in mm", "diameter": "diameter in mm", "weight": "weight in g"}}"""

        private val CASE2_TEMPLATE = """{"info": {"composition": "metal composition", "lettering": {"obverse": ["each line of text on the obverse"], "reverse": ["each line of text on the reverse"]}}, "interestingFacts": "a few interesting facts about the coin", "referencePrice": {"minPrice": "lowest price in US dollars, as ${'$'}amount", "maxPrice": "highest price in US dollars, as ${'$'}amount"}, "map": {"currencyInCirculation": ["English names of the countries where this coin's currency circulates, e.g. United States"]}}"""

        private val GRADING_TEMPLATE = """{"referencePrice": "price range in US dollars, as ${'$'}min - ${'$'}max", "mintage": "number minted", "year": "year of minting", "variety": "year of coin + mint mark (if any)", "aboutUncirculated": "price in US dollars at grade AU", "extremelyFine": "price in US dollars at grade XF", "veryFine": "price in US dollars at grade VF", "fine": "price in US dollars at grade F", "veryGood": "price in US dollars at grade VG", "good": "price in US dollars at grade G", "fair": "price in US dollars at grade Fr"}"""

        private const val VISION_IDENTIFY =
            "You are an expert numismatist. The images show the two sides of one coin. " +
                "If they do not show a coin, leave the name empty. " +
                "Reply with one JSON object only: " +
                "{\"name\": \"the coin's full name, with country, denomination and year\"}"

        private const val VISION_GRADING =
            "You are an expert coin grader. The images show the two sides of one coin. " +
                "If they do not show a coin, write \"not a coin\" as the name and 0 as the rating. " +
                "Reply with one JSON object only: " +
                "{\"name\": \"the coin's full name, with country, denomination and year\", " +
                "\"rating\": \"its condition from 1 (worn flat) to 100 (perfect mint state), as a whole number\"}"
    }

    internal interface ChatCompletionsService {
        @POST("v1/chat/completions")
        suspend fun chat(@Header("Authorization") authorization: String, @Body body: BodyBrowser): ResponseChat

        @POST("v1/chat/completions")
        suspend fun chatBot(@Header("Authorization") authorization: String, @Body body: ChatBotBody): ChatBotResponse

        @POST("v1/chat/completions")
        suspend fun vision(@Header("Authorization") authorization: String, @Body body: JsonObject): ResponseChatGpt4
    }

    private val gson = Gson()
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()
    private val services = RetrofitService(ChatCompletionsService::class.java, client) { baseUrl }

    private fun service(): ChatCompletionsService = services.get()

    private fun bearer(key: String) = "Bearer $key"

    private fun message(role: String, content: String) = Message().apply {
        this.role = role
        this.content = content
    }

    /** A JSON-object chat: the instructions with their template, then the coin's name. */
    private suspend fun askJson(key: String, template: String, name: String): ResponseChat =
        service().chat(
            bearer(key),
            BodyBrowser().apply {
                typeFormat = TypeFormat()
                messages = listOf(message("system", EXPERT + template), message("user", name))
            }
        )

    private fun ResponseChat.lastContent(): String? = choices?.lastOrNull()?.message?.content

    /** A vision chat over the two images; returns the reply's content. */
    private suspend fun askVision(key: String, instructions: String, url1: String?, url2: String?): String? {
        val parts = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("type", "text")
                addProperty("text", instructions)
            })
            listOf(url1, url2).filter { !it.isNullOrEmpty() }.forEach { url ->
                add(JsonObject().apply {
                    addProperty("type", "image_url")
                    add("image_url", JsonObject().apply { addProperty("url", url) })
                })
            }
        }
        val body = JsonObject().apply {
            addProperty("model", App.app.modelVision.ifBlank { DEFAULT_VISION_MODEL })
            addProperty("temperature", 0.2)
            addProperty("max_tokens", 300)
            add("response_format", JsonObject().apply { addProperty("type", "json_object") })
            add("messages", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("role", "user")
                    add("content", parts)
                })
            })
        }
        return service().vision(bearer(key), body).choices?.lastOrNull()?.message?.content
    }

    /** Names the coin in the two images; null when they show no coin. */
    suspend fun identifyCoin(key: String, url1: String?, url2: String?): IdentifyCoin? {
        val content = askVision(key, VISION_IDENTIFY, url1, url2) ?: return null
        val coin = gson.fromJson(content, IdentifyCoin::class.java)
        return coin?.takeIf { !it.name.isNullOrBlank() }
    }

    suspend fun identifyAdvancedCoinCase1(key: String, name: String): IdentifyAdvancedCoinCase1? = try {
        askJson(key, CASE1_TEMPLATE, name).lastContent()
            ?.let { gson.fromJson(it, IdentifyAdvancedCoinCase1::class.java) }
    } catch (e: Exception) {
        null
    }

    suspend fun identifyAdvancedCoinCase2(key: String, name: String): IdentifyAdvancedCoinCase2? = try {
        askJson(key, CASE2_TEMPLATE, name).lastContent()
            ?.let { gson.fromJson(it, IdentifyAdvancedCoinCase2::class.java) }
    } catch (e: Exception) {
        null
    }

    /** Price, physical and catalogue fields of IdentifyResponse. */
    suspend fun requestIdentify(key: String, name: String): ResponseChat? = askJson(key, IDENTIFY_TEMPLATE, name)

    /** Catalogue fields of IdentifyResponse. */
    suspend fun requestIdentifyStart(key: String, name: String): ResponseChat? = askJson(key, IDENTIFY_START_TEMPLATE, name)

    /** interestingFacts and hasCurrency of IdentifyResponse. */
    suspend fun requestIdentifyEnd(key: String, name: String): ResponseChat? = askJson(key, IDENTIFY_END_TEMPLATE, name)

    /** A DescIdentifyData as a JSON string. */
    suspend fun requestIdentifyV2(key: String, name: String): String? =
        askJson(key, DESC_TEMPLATE, name).lastContent()

    /** A GradingData as a JSON string. */
    suspend fun requestGradingV2(key: String, name: String): String? =
        askJson(key, GRADING_TEMPLATE, name).lastContent()

    /** A NameOfGrading as a JSON string, from the two images. */
    suspend fun requestGPT4V3(key: String, url1: String, url2: String): String? =
        askVision(key, VISION_GRADING, url1, url2)

    suspend fun chatBot(key: String, body: ChatBotBody): ChatBotResponse = service().chatBot(bearer(key), body)
}
