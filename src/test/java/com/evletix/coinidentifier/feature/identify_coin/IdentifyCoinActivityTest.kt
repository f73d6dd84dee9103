/*
 * Robolectric tests for IdentifyCoinActivity, opened through showIdentifyCoin from a
 * SnapTipsActivity host. keys writes the keys to prefs and the app config, and the StandInServer
 * answers the identify and image-search calls. replying starts a one-route HttpServer for replies
 * that a test shapes itself, optionally held back by a latch. Requests run on real threads, so the
 * tests poll with CoinTestKit.waitFor until the screen is filled or a row is saved. They then
 * check the shown fields, the saved CoinSnap, and the screens that the buttons start.
 */
package com.evletix.coinidentifier.feature.identify_coin

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import androidx.core.view.isVisible
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.util.detectNumbers
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.feature.catalog.CatalogEntryPoint
import com.evletix.coinidentifier.feature.coin.CoinSubject
import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import com.evletix.coinidentifier.feature.detail.set.DetailCustomSetActivity
import com.evletix.coinidentifier.feature.detect.DetectCoinActivity
import com.evletix.coinidentifier.feature.grading.GradingCameraActivity
import com.evletix.coinidentifier.feature.identify_coin.CoinTestKit.addCustomSet
import com.evletix.coinidentifier.feature.identify_coin.CoinTestKit.chooseSet
import com.evletix.coinidentifier.feature.identify_coin.CoinTestKit.repo
import com.evletix.coinidentifier.feature.identify_coin.CoinTestKit.waitFor
import com.evletix.coinidentifier.common.dialog.NotificationSubject
import com.evletix.coinidentifier.feature.preview.PreviewActivity
import com.evletix.coinidentifier.feature.tip.SnapTipsActivity
import com.evletix.coinidentifier.navigation.showCoinDetail
import com.evletix.coinidentifier.navigation.showIdentifyCoin
import com.evletix.coinidentifier.standin.StandInServer
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.sun.net.httpserver.HttpServer
import dagger.hilt.android.EntryPointAccessors
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IdentifyCoinActivityTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own server, which tearDown
     * closes.
     */
    private val server = StandInServer().start()

    @Before
    fun setUp() {
        IdentifyApi.baseUrl = server.baseUrl
        GoogleCustomSearch.baseUrl = server.baseUrl
    }

    @After
    fun tearDown() {
        server.close()
    }

    /** The keys as the splash writes them from remote config. */
    private fun keys(key: String) {
        App.app.prefs.key3 = key
        App.app.prefs.keySerperSearch = key
        // keysApi is read from listKey3 only after key3 has been written, so the config sees this
        // test's key.
        EntryPointAccessors.fromApplication(App.app, CatalogEntryPoint::class.java).appConfig().keysApi = App.app.prefs.listKey3
    }

    /** The screen as showIdentifyCoin opens it, once the coin is identified and its images are in. */
    private fun identify(name: String): IdentifyCoinActivity {
        // Any started activity can act as host; showIdentifyCoin's Intent is then taken from its
        // shadow.
        val host = Robolectric.buildActivity(SnapTipsActivity::class.java).setup().get()
        showIdentifyCoin(host, name)
        return Robolectric.buildActivity(IdentifyCoinActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * Ready means the name, Krause number and facts fields are filled and all four image views
     * hold a drawable.
     */
    private fun IdentifyCoinActivity.ready() = with(binding) {
        nameCoinInfinity.text.isNotEmpty() && textKrauseNumber.text.isNotEmpty() && textInterestingFacts.text.isNotEmpty() &&
            listOf(imgCoinShowMax, imgCoin1, imgCoin2, imgCoin3).all { it.drawable != null }
    }

    /**
     * Pops the oldest intent not yet consumed, or null when none is left.
     */
    private fun IdentifyCoinActivity.next(): Intent = shadowOf(this).nextStartedActivity

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A server on this machine that answers every request with [body], once [gate] is open. */
    private fun replying(body: String, gate: CountDownLatch = CountDownLatch(0)) =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Port 0 in the address above lets the system pick a free port, which tests read back
            // from address.port. Every request blocks on gate.await() before replying, and the
            // default latch with count 0 never blocks.
            createContext("/") { exchange ->
                gate.await()
                val bytes = body.toByteArray()
                // The length sent is the byte count of the body, so non-ASCII bodies stay
                // consistent with the header.
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }

    @Test
    fun identifiesACoinByName() {
        keys("test-key")
        App.app.prefs.codeCurrency.set("150") // yen, as CurrencyPreferredActivity stores it
        App.app.prefs.valueCurrency.set("¥")
        val activity = identify("Morgan Dollar 1921")
        // The new coin is expected at id 1, the first row in this test's database.
        waitFor { activity.ready() && repo.getCoinSnapByID(1) != null }
        val b = activity.binding
        // Four image URLs come back, and the first three fill urlCoin1 to urlCoin3.
        assertEquals(4, activity.arrImg.size)
        assertEquals(activity.arrImg.take(3), listOf(activity.urlCoin1, activity.urlCoin2, activity.urlCoin3))
        listOf(b.imgCoinShowMax, b.imgCoin1, b.imgCoin2, b.imgCoin3).forEach {
            // None of the four views fell back to the coin_is_fails image.
            assertNotEquals(R.drawable.coin_is_fails, shadowOf(it.drawable).createdFromResId)
        }
        assertEquals("United States", b.textNationCoin.text.toString())
        assertEquals("1921", b.dataYear.text.toString())
        val (low, high) = detectNumbers(b.textReferencePrice.text.toString())
        // The shown range's high end is three times its low end, for example 4500 and 13500.
        assertEquals(low * 3, high)
        assertTrue(b.viewMap.isVisible)
        // Row 1 combines both replies and the image search, as the following checks show.
        val coin = repo.getCoinSnapByID(1)!!
        assertEquals("Morgan Dollar 1921", coin.nameCoin)
        assertEquals("https://flagcdn.com/us.svg", coin.flagData)
        assertTrue(coin.isIdentified)
        // The start and end replies and the image search are all in the saved row.
        assertEquals(b.textKrauseNumber.text.toString(), coin.krauseNumber)
        assertEquals(listOf("United States", b.textDenomination.text.toString(), b.textInterestingFacts.text.toString()),
            listOf(coin.country, coin.denomination, coin.interestingFacts))
        assertTrue(coin.period.isNotEmpty() && coin.hasCurrency.isNotEmpty())
        assertEquals(listOf(activity.urlCoin1, activity.urlCoin2, activity.urlCoin3), listOf(coin.pathCoin1, coin.pathCoin2, coin.pathCoin3))
        // The reply's price is stored, and the coin's screen converts it once, as this screen did.
        assertEquals(listOf(low / 150, high / 150), detectNumbers(coin.price))
        showCoinDetail(activity, 1)
        val detail = Robolectric.buildActivity(CoinDetailActivity::class.java, activity.next()).setup().get()
        waitFor { detail.binding.textReferencePrice.text.isNotEmpty() }
        // Worked: with code 150, a stored 30 - 90 must come back as ¥4500 - ¥13500, the same range
        // the identify screen showed.
        assertEquals("¥$low - ¥$high", detail.binding.textReferencePrice.text.toString())
    }

    @Test
    fun aMissingOrUnreadableReplyShowsTheToastAndGoesBack() {
        // The test expects this key to be rejected; the screen then shows the toast, finishes, and
        // saves no row.
        keys("revoked-key")
        val activity = identify("Morgan Dollar 1921")
        waitFor { activity.isFinishing }
        assertEquals("Fail Loading result , Try again !!", ShadowToast.getTextOfLatestToast())
        assertNull(repo.getCoinSnapByID(1))
        // A reply whose content is not the coin's JSON.
        val prose = replying("""{"choices":[{"message":{"role":"assistant","content":"Sorry, no idea."}}]}""")
        // The identify calls now go to the port that the system chose for this server.
        IdentifyApi.baseUrl = "http://127.0.0.1:${prose.address.port}/"
        keys("test-key")
        // Cleared so that the next assertion sees the second toast, not the one left from the
        // first case.
        ShadowToast.reset()
        val again = identify("Morgan Dollar 1921")
        waitFor { again.isFinishing }
        // stop(0) shuts the server down without waiting for open exchanges.
        prose.stop(0)
        assertEquals("Fail Loading result , Try again !!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFavouriteTappedBeforeTheCoinIsSavedMarksOnlyThatCoin() {
        keys("test-key")
        // A coin saved first takes an id, and the identified coin is then expected at older + 1.
        val older = repo.addCoinSnap(CoinSnap(nameCoin = "Older coin"))
        // The coin is saved once the image search has answered, here only after the tap.
        val searched = CountDownLatch(1)
        // The search reply carries no images and is held back by the latch until after the
        // favourite tap.
        val search = replying("""{"images":[]}""", searched)
        GoogleCustomSearch.baseUrl = "http://127.0.0.1:${search.address.port}/"
        val activity = identify("Morgan Dollar 1921")
        // At this tap the identified coin has no row yet; the favourite must not fall on the older
        // coin.
        activity.binding.imgAddFav.performClick()
        // Releasing the latch lets the search answer, and the save follows it.
        searched.countDown()
        waitFor { repo.getCoinSnapByID(older + 1) != null }
        search.stop(0)
        assertFalse(repo.getCoinSnapByID(older)!!.isFav)
        assertTrue(repo.getCoinSnapByID(older + 1)!!.isFav)
    }

    @Test
    fun theScreensActions() {
        keys("test-key")
        // addCustomSet writes the set straight into the database and returns its row id.
        val setId = addCustomSet("My Set")
        val activity = identify("Morgan Dollar 1921")
        waitFor { activity.ready() }
        val b = activity.binding

        // No default collection: the set sheet; then the button opens the chosen set.
        b.cardViewAddCollection.performClick()
        // The add button opened the CollectionSubject sheet; chooseSet lays out its list and taps
        // "My Set".
        chooseSet(activity, "My Set")
        assertEquals("My Set", repo.getCoinSnapByID(1)!!.nameCustomSet)
        assertTrue(b.viewShowNotifi.isVisible)
        assertEquals("View collection", b.textAllCollection.text.toString())
        b.cardViewAddCollection.performClick()
        // With the coin now in a set, a second tap opens that set; the default of -1 makes a
        // missing extra fail.
        assertEquals(setId, activity.next().getLongExtra(DetailCustomSetActivity.dataIDCustomSet, -1))

        b.imgAddFav.performClick()
        assertTrue(repo.getCoinSnapByID(1)!!.isFav)
        b.imgShare.performClick()
        // Share starts a chooser Intent.
        assertEquals(Intent.ACTION_CHOOSER, activity.next().action)
        val first = b.imgCoinShowMax.drawable
        b.imgCoin2.performClick()
        // Choosing thumbnail 2 outlines its card in the highlight colour and loads a new large
        // image, hence the wait for a different drawable.
        assertEquals(Color.parseColor("#FFBD13"), b.cardCoin2.strokeColor)
        waitFor { b.imgCoinShowMax.drawable.let { it != null && it !== first } }
        b.imgCoinShowMax.performClick()
        // The preview receives the whole arrImg list, all four URLs.
        assertEquals(activity.arrImg, activity.next().getStringArrayListExtra(PreviewActivity.pathData))
        b.imgCamera.performClick()
        assertEquals(DetectCoinActivity::class.java.name, activity.next().component!!.className)

        // The notification sheet: "notify" flashes the banner; "report" opens the submit sheet.
        idleFor(1600)
        // The banner from saving to the set must be gone first, so 1600 ms of looper time pass
        // before the menu is used.
        b.imgMenu.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag(NotificationSubject.TAG) != null }
        activity.notificationSubject.dialog!!.findViewById<android.view.View>(R.id.btNotify).performClick()
        waitFor { b.viewShowNotifi.isVisible }
        idleFor(1600)
        // 1600 ms after the notify flash, the banner must be hidden again.
        assertFalse(b.viewShowNotifi.isVisible)
        b.imgMenu.performClick()
        // On this second opening, the test waits for the dialog itself to be showing.
        waitFor { activity.notificationSubject.dialog?.isShowing == true }
        activity.notificationSubject.dialog!!.findViewById<android.view.View>(R.id.btReport).performClick()
        waitFor { activity.coinSubject.dialog?.isShowing == true }
        activity.coinSubject.dialog!!.findViewById<android.view.View>(R.id.btContinue).performClick()
        // Continuing in the report sheet shows the banner again.
        waitFor { b.viewShowNotifi.isVisible }

        b.tabGrading.performClick()
        // The grading tab starts GradingCameraActivity.
        assertEquals(GradingCameraActivity::class.java.name, activity.next().component!!.className)
    }
}
