/*
 * Runs a JDK HttpServer on a free local port that answers every path with status 200 and the
 * current reply, and points IdentifyApi at it. Each test sets reply before calling a view model.
 * CoinViewModel's identifyCoin reports through its callback on the main thread, so that test pumps
 * the main looper until a state arrives. IdentifyCoinViewModel's requestIdentify is called inside
 * runBlocking.
 */
package com.evletix.coinidentifier.feature.process_scan

import android.graphics.Bitmap
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.data.api.StorageService
import com.evletix.coinidentifier.feature.identify_coin.IdentifyCoinViewModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ArrayBlockingQueue
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Replies that lack the field a caller needs: a chat reply with no content, a photo reply with no name. */
@RunWith(RobolectricTestRunner::class)
class MissingFieldReplyTest {
    /**
     * The handler reads this at every request, so a test can set it just before the call it
     * covers.
     */
    private var reply = ""
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 keeps the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val bytes = reply.toByteArray()
            // The length passed is the byte count, which differs from the character count once
            // reply holds non-ASCII text.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @Before fun setUp() {
        IdentifyApi.baseUrl = "http://127.0.0.1:${server.address.port}/"
        // This gives the photo test a key in prefs; the chat test passes its key through
        // AppConfig.keysApi instead.
        App.app.prefs.key4 = "test-key"
    }

    @After fun tearDown() = server.stop(0)

    @Test fun aPhotoReplyWithoutANameEndsTheScanAsNotFound() {
        // The assistant content parses as an object with a rating but no name, and the scan must
        // end as NotFound.
        reply = """{"choices":[{"message":{"role":"assistant","content":"{\"rating\":\"80\"}"}}]}"""
        // Capacity 4 is more than the one state awaited; add throws if the queue is ever full.
        val states = ArrayBlockingQueue<ProcessScanState>(4)
        val viewModel = CoinViewModel(IdentifyApi(), StorageService(), App.app.prefs, AppConfig())
        viewModel.callback = object : CoinViewModel.ProcessCallback {
            override fun onDataLoaded(state: ProcessScanState) { states.add(state) }
        }
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        viewModel.identifyCoin(photo, photo)
        // The state reaches the callback on the main thread.
        val end = System.currentTimeMillis() + 10_000
        // Runs main-looper tasks between 10 ms sleeps for up to 10 seconds. If nothing arrives,
        // poll returns null and the assertion fails.
        while (states.isEmpty() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertEquals(ProcessScanState.NotFound, states.poll())
    }

    @Test fun aChatReplyWithoutContentGivesNullAfterThreeAttempts() = runBlocking {
        // The message has no content field, so every attempt gets a reply with no text to return.
        reply = """{"choices":[{"message":{"role":"assistant"}}]}"""
        val config = AppConfig().apply { keysApi = listOf("test-key") }
        val viewModel = IdentifyCoinViewModel(IdentifyApi(), StorageService(), App.app.prefs, config)
        // All attempts fail the same way, so the result is null and the only key is marked failed.
        assertNull(viewModel.requestIdentify("Sovereign coin"))
        assertEquals(listOf("test-key"), config.keysFailed)
    }
}
