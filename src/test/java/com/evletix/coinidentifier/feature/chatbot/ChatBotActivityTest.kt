/*
 * Tests ChatBotActivity against a StandInServer, with a local recorder server in between that
 * keeps each request body and forwards it. The screen's IdentifyApi calls go to the recorder. The
 * recorder relays each POST with its Authorization header and returns the server's status and body
 * unchanged. This way a test can check both the replies on screen and what was sent. Helpers open
 * the screen with a chosen key list, read the message rows by binding every adapter position, and
 * type and send a question. The three tests cover a reply after one key fails, a failed reply, and
 * sends blocked by lost network or the free limit.
 */
package com.evletix.coinidentifier.feature.chatbot

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.navigationBarHeight
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.standin.StandInServer
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatBotActivityTest {

    /**
     * Each test instance gets its own server, which stop closes.
     */
    private val server = StandInServer().start()
    /**
     * The recorder's handler runs on the HTTP server's thread while the test reads this list, so
     * the list is synchronised.
     */
    private val sent: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** Passes each request on to the stand-in server and keeps its body. */
    private val recorder = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Port 0 lets the system pick a free port, which pointAtTheStandIn reads back from the
        // recorder's address.
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes()
            sent += String(body)
            // The path's first character, its leading slash, is dropped before the path is
            // appended to the server's baseUrl.
            val c = URL(server.baseUrl + exchange.requestURI.path.drop(1)).openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            // Forwarding the Authorization header lets the server accept or refuse each key
            // exactly as the app sent it.
            c.setRequestProperty("Authorization", exchange.requestHeaders.getFirst("Authorization"))
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body) }
            // For status 400 and above the body is on errorStream, because inputStream would
            // throw.
            val answer = (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes()
            // The status and body length are relayed as received, so a refusal reaches the app
            // unchanged.
            exchange.sendResponseHeaders(c.responseCode, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }

    @Before
    fun pointAtTheStandIn() {
        // Chat requests go through the recorder, while image search goes straight to the server.
        IdentifyApi.baseUrl = "http://127.0.0.1:${recorder.address.port}/"
        GoogleCustomSearch.baseUrl = server.baseUrl
    }

    @After
    fun stop() {
        // The recorder stops with no delay, and then the server is closed.
        recorder.stop(0)
        server.close()
    }

    /**
     * Checks the condition before each round, so it returns at once if it already holds. After 15
     * seconds it gives up without failing, and the caller's next assertion reports the problem.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // The sleep gives background threads time to post, and the 50 ms idle then runs what
            // they posted on the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /**
     * Binds each adapter position into a new holder of view type 0 and reads its text, so rows are
     * read without depending on the list's layout.
     */
    private fun ChatBotActivity.texts() = (0 until messageAdapter.itemCount).map { i ->
        messageAdapter.createViewHolder(binding.recyclerViewMessage, 0)
            .also { messageAdapter.bindViewHolder(it, i) }.binding.textMessage.text.toString()
    }

    /** Opens the screen with [keys] as the API keys and waits for the greeting. */
    private fun open(vararg keys: String): ActivityController<ChatBotActivity> =
        Robolectric.buildActivity(ChatBotActivity::class.java).setup().also { c ->
            c.get().configApp.keysApi = keys.toList()
            // Every test starts from this one greeting row.
            waitFor { c.get().texts().size == 1 }
            assertEquals(listOf("Hey! I'm Coe, your coin expert. Aks me anything!"), c.get().texts())
        }

    private fun ChatBotActivity.ask(question: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the tap debounce
        binding.tvMessage.setText(question)
        binding.btSend.performClick()
    }

    @Test
    fun aQuestionGetsTheReplyInPlaceOfItsLoadingRowAndLeavingClearsTheThread() {
        // The server refuses old-key, so the reply has to come with test-key.
        val controller = open("old-key", "test-key")
        val activity = controller.get()
        activity.ask("Is my 1943 penny rare?")
        assertFalse(activity.binding.btSend.isEnabled) // while the reply is pending
        // The rows are the greeting, the question, and a row showing ... until the reply takes its
        // place, so the count stays at three.
        waitFor { activity.texts().size == 3 && activity.texts()[2] != "..." && activity.binding.btSend.isEnabled }
        assertEquals("Is my 1943 penny rare?", activity.texts()[1])
        assertTrue(activity.texts()[2].contains("1943 penny"))
        assertTrue(activity.binding.btSend.isEnabled)
        assertEquals(listOf("old-key"), activity.configApp.keysFailed) // refused, then the next key
        // The keyboard's insets lift the input bar above it.
        val ime = WindowInsetsCompat.Type.ime()
        // Sends a 900 px keyboard inset. The bar's bottom margin should be 900 less the navigation
        // bar height, so a 100 px bar gives a margin of 800.
        ViewCompat.dispatchApplyWindowInsets(activity.window.decorView, WindowInsetsCompat.Builder()
            .setInsets(ime, Insets.of(0, 0, 0, 900)).setVisible(ime, true).build())
        // Runs posted work before the margin is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(900 - activity.navigationBarHeight,
            (activity.binding.layoutBottom.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        // getMessages(0L) returns live data, and observeForever keeps it active so its value
        // follows the stored messages after the screen is destroyed.
        val stored = activity.messageRepository.getMessages(0L)
        stored.observeForever {}
        // Destroying the screen must clear the stored messages, which the empty value then shows.
        controller.pause().stop().destroy()
        waitFor { stored.value?.isEmpty() == true }
        assertEquals(emptyList<Any>(), stored.value)
    }

    @Test
    fun aFailedQuestionLosesItsLoadingRowAndIsNotSentAgain() {
        // The only key is refused, so the question fails.
        val activity = open("bad-key").get()
        activity.ask("first question")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Something wrong, please try again!", ShadowToast.getTextOfLatestToast())
        // The loading row is removed, leaving the greeting and the question.
        waitFor { activity.texts().size == 2 }
        assertEquals(listOf("first question"), activity.texts().drop(1))
        assertTrue(activity.binding.btSend.isEnabled)
        // The second question has test-key to fall back on after bad-key is refused.
        activity.configApp.keysApi = listOf("bad-key", "test-key")
        activity.ask("second question")
        waitFor { activity.texts().size == 4 && activity.texts()[3] != "..." }
        // The prompt, then the second question alone: the failed one is not paired with a reply.
        val messages = JsonParser.parseString(sent.last()).asJsonObject.getAsJsonArray("messages").map { it.asJsonObject }
        assertEquals(listOf("assistant", "user"), messages.map { it["role"].asString })
        assertEquals("second question", messages[1]["content"].asString)
    }

    @Test
    fun nothingIsSentWithoutNetworkOrPastTheFreeLimit() {
        val activity = open("test-key").get()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the send is stopped and the internet error toast is shown.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        activity.ask("offline question")
        assertEquals(activity.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast())
        activity.prefs.numberRequested.set(3) // the free limit
        activity.ask("one question too many")
        // At the limit, the screen starts IAPActivity.
        assertEquals(IAPActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Real time plus a looper round give any late request a chance to reach the recorder
        // before the checks below.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Only the greeting remains: neither question made a row or sent a request.
        assertEquals(1, activity.texts().size)
        assertTrue(sent.isEmpty())
    }
}
