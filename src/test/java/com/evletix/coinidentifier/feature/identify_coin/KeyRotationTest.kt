/*
 * Checks how IdentifyCoinViewModel moves through the API keys in AppConfig when the StandInServer
 * refuses one. The server accepts only "good-key". Each test sets AppConfig.keysApi, calls the
 * view model, and then reads back which keys ended up in keysFailed and which key is current.
 */
package com.evletix.coinidentifier.feature.identify_coin

import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.data.api.StorageService
import com.evletix.coinidentifier.domain.model.IdentifyResponse
import com.evletix.coinidentifier.standin.StandInServer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyRotationTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, and tearDown
     * closes it.
     */
    private val server = StandInServer(validKeys = setOf("good-key")).start()
    private val config = AppConfig()
    private lateinit var viewModel: IdentifyCoinViewModel

    @Before fun setUp() {
        // Points IdentifyApi at the local server before the view model, and so any request, is
        // created.
        IdentifyApi.baseUrl = server.baseUrl
        viewModel = IdentifyCoinViewModel(IdentifyApi(), StorageService(), App.app.prefs, config)
    }

    @After fun tearDown() = server.close()

    @Test fun aFailingKeyIsMarkedAndTheNextAttemptUsesAnother() = runBlocking {
        // The first key is refused, so a reply can only come from a retry with the second key.
        // Afterwards the first key must be listed as failed and the second kept as keyApi.
        config.keysApi = listOf("revoked-key", "good-key")
        val reply = viewModel.requestIdentify("Sovereign coin")
        assertEquals("United Kingdom", Gson().fromJson(reply, IdentifyResponse::class.java).country)
        assertEquals(listOf("revoked-key"), config.keysFailed)
        assertEquals("good-key", config.keyApi)
    }

    @Test fun threeFailuresGiveNull() = runBlocking {
        // Both keys are refused, so no attempt can succeed. The result is null, and both keys are
        // marked failed in the order they were tried.
        config.keysApi = listOf("revoked-key", "expired-key")
        assertNull(viewModel.requestIdentifyStart("Sovereign coin"))
        assertEquals(listOf("revoked-key", "expired-key"), config.keysFailed)
    }
}
