/*
 * Drives IdentifyApi and GoogleCustomSearch against a local StandInServer to check what each
 * request returns and how a refused key shows up. Before each test, both clients' baseUrl is
 * pointed at that server, and the server is closed after the test. In the photo flow,
 * StorageService uploads come first, and their front and back references then feed identification,
 * grading and the two advanced lookups. The answers are cross-checked by coin name and country.
 * Text replies are parsed as JSON, and their keys are compared with the fields that the model
 * classes their callers decode with Gson declare.
 */
package com.evletix.coinidentifier.data.api

import android.graphics.Bitmap
import android.graphics.Color
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.domain.model.DescIdentifyData
import com.evletix.coinidentifier.domain.model.IdentifyResponse
import com.evletix.coinidentifier.domain.model.chat.ChatBotBody
import com.evletix.coinidentifier.domain.model.chat.MessageChatBot
import com.evletix.coinidentifier.domain.model.grading.GradingData
import com.evletix.coinidentifier.domain.model.res_gpt4.NameOfGrading
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.standin.StandInServer
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class IdentifyApiTest {
    /**
     * JUnit builds a new test instance for each test, so each test starts its own server and
     * tearDown closes that same server.
     */
    private val server = StandInServer().start()
    private val api = IdentifyApi()
    private val gson = Gson()

    /**
     * Both baseUrl values are set through the class, not an instance, so they are reset before
     * every test.
     */
    @Before fun setUp() {
        IdentifyApi.baseUrl = server.baseUrl
        GoogleCustomSearch.baseUrl = server.baseUrl
    }

    @After fun tearDown() = server.close()

    /**
     * Builds a 32 by 32 bitmap filled with one colour, so the front and back photos differ.
     */
    private fun photo(color: Int) = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /**
     * Reads the top-level key names of a reply and throws if the reply is not a JSON object.
     */
    private fun keys(json: String?) = JsonParser.parseString(json).asJsonObject.keySet()

    /**
     * Lists only the fields declared on the class itself, not inherited ones.
     */
    private fun fields(type: Class<*>) = type.declaredFields.map { it.name }.toSet()

    @Test fun photoRequestsNameTheCoinGradeItAndDescribeIt() = runBlocking {
        // The vision model name is set in App before any photo request is made.
        App.app.modelVision = "vision-model"
        val (front, back) = StorageService().uploadImage(photo(Color.YELLOW), photo(Color.GRAY))
        val name = api.identifyCoin("test-key", front, back)!!.name!!
        val grading = gson.fromJson(api.requestGPT4V3("test-key", front, back), NameOfGrading::class.java)
        assertEquals(name, grading.name)
        // The grade must fall in 1..100 inclusive.
        assertTrue(grading.rating.toInt() in 1..100)
        val start = api.identifyAdvancedCoinCase1("test-key", name)!!
        val end = api.identifyAdvancedCoinCase2("test-key", name)!!
        assertEquals(name, start.info!!.name)
        assertTrue(start.physicalFeatures!!.weight!!.endsWith(" g"))
        // The circulation list must hold exactly the country named by the first advanced lookup,
        // which links the two replies.
        assertEquals(listOf(start.info!!.countryName), end.map!!.currencyInCirculation)
        assertTrue(end.referencePrice!!.maxPrice!!.startsWith("$"))
        // Empty photo references give null rather than an exception.
        assertNull(api.identifyCoin("test-key", "", ""))
    }

    @Test fun textRequestsAskForExactlyTheFieldsTheirCallersParse() = runBlocking {
        val name = "1921 Morgan Dollar coin"
        // Each reply's content is taken from the message of its last choice.
        val replies = listOf(api.requestIdentify("test-key", name), api.requestIdentifyStart("test-key", name),
            api.requestIdentifyEnd("test-key", name)).map { it!!.choices.last().message.content }
        // Each reply may carry only part of IdentifyResponse, but together the three must cover
        // all its fields and add no other key.
        assertEquals(fields(IdentifyResponse::class.java), replies.flatMap { keys(it) }.toSet())
        val identify = gson.fromJson(replies[0], IdentifyResponse::class.java)
        assertEquals("1921" to "US", identify.year to identify.iso)
        assertEquals(listOf("United States"), gson.fromJson(replies[2], IdentifyResponse::class.java).hasCurrency)
        assertEquals(fields(DescIdentifyData::class.java), keys(api.requestIdentifyV2("test-key", name)))
        assertEquals(fields(GradingData::class.java), keys(api.requestGradingV2("test-key", name)))
        val question = "Is my 1943 steel penny rare?"
        val answer = api.chatBot("test-key", ChatBotBody(listOf(MessageChatBot("user", question))))
        assertTrue(answer.choices.last().message.content.contains(question))
    }

    @Test fun imageSearchTakesTheSerperKeyAndAWrongKeyIsRefused() = runBlocking {
        val search = GoogleCustomSearch(App.app.prefs)
        // The key is set after the search object is built, so it has to be read from prefs on each
        // call.
        App.app.prefs.keySerperSearch = "test-key"
        val images = search.takeImages("Morgan Dollar")!!
        // Expects at least three image links, each served by the same server and carrying the
        // query written as morgan-dollar.
        assertTrue(images.size >= 3 && images.all { it.startsWith(server.baseUrl) && it.contains("morgan-dollar") })
        App.app.prefs.keySerperSearch = "bad-key"
        assertNull(search.takeImages("Morgan Dollar"))
        // With a refused key, requestIdentify throws an HttpException with code 401, while
        // identifyAdvancedCoinCase1 returns null instead.
        assertEquals(401, runCatching { api.requestIdentify("bad-key", "Peso") }.exceptionOrNull().let { (it as HttpException).code() })
        assertNull(api.identifyAdvancedCoinCase1("bad-key", "Peso"))
    }
}
