package com.evletix.coinidentifier.data.api

import com.evletix.coinidentifier.domain.model.chat.ChatBotBody
import com.evletix.coinidentifier.domain.model.chat.MessageChatBot
import com.evletix.coinidentifier.standin.StandInServer
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import retrofit2.HttpException

class IdentifyApiTest {
    private val server = StandInServer().start()
    private val api = IdentifyApi()

    @Before fun setUp() { IdentifyApi.baseUrl = server.baseUrl }
    @After fun tearDown() { server.close() }

    @Test fun textRequestsAnswerTheAskedFieldsFromTheName() = runBlocking {
        val json = JsonParser.parseString(api.requestIdentifyV2("test-key", "1921 Morgan Dollar coin")).asJsonObject
        assertEquals("1921", json["year"].asString)
        assertEquals("US", json["iso"].asString)
        assertTrue(json.has("referencePrice") && json.has("obverse"))
        val answer = api.chatBot("test-key", ChatBotBody(listOf(MessageChatBot("user", "Is my 1943 penny rare?"))))
        assertTrue(answer.choices.last().message.content.contains("1943 penny"))
        try {
            api.requestIdentifyV2("bad-key", "Sovereign")
            fail()
        } catch (e: HttpException) {
            assertEquals(401, e.code())
        }
    }
}
