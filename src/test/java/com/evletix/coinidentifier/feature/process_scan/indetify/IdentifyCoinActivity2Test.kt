/*
 * Opens IdentifyCoinActivity2 as the scan does, with a name, idSet -1 and the country id derived
 * from the name. It then feeds in the two advanced replies from StandInServer by assigning them to
 * AppConfig. The first test follows each half as it lands: the coin is saved with country and
 * flag, and reference images are stored and shown. The second half updates the stored coin and the
 * text, the price is converted with the prefs rate and symbol, and the map colours the circulation
 * countries. The second test walks every action button, using tapLater so no tap is swallowed as a
 * repeat.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.core.view.isVisible
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.common.dialog.NotificationSubject
import com.evletix.coinidentifier.common.util.ColorPalette
import com.evletix.coinidentifier.common.util.detectNumbers
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.feature.catalog.CatalogEntryPoint
import com.evletix.coinidentifier.feature.chatbot.ChatBotActivity
import com.evletix.coinidentifier.feature.coin.CoinSubject
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.evletix.coinidentifier.feature.detect.DetectCoinActivity
import com.evletix.coinidentifier.feature.process_scan.tapLater
import com.evletix.coinidentifier.feature.process_scan.waitUntil
import com.evletix.coinidentifier.standin.StandInServer
import dagger.hilt.android.EntryPointAccessors
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
class IdentifyCoinActivity2Test {

    private val app get() = RuntimeEnvironment.getApplication()
    private val server = StandInServer().start()
    /**
     * This name is also the text expected to be spoken and the input to getCountryId.
     */
    private val name = "United States Morgan Dollar 1921"
    private lateinit var config: AppConfig

    @Before
    fun setUp() {
        IdentifyApi.baseUrl = server.baseUrl
        GoogleCustomSearch.baseUrl = server.baseUrl
        App.app.prefs.keySerperSearch = "test-key"
        // Sets currency rate 2 with symbol €, which the price check multiplies by.
        App.app.prefs.codeCurrency.set("2")
        App.app.prefs.valueCurrency.set("€")
        config = EntryPointAccessors.fromApplication(app, CatalogEntryPoint::class.java).appConfig()
    }

    @After
    fun tearDown() = server.close()

    /** The result screen as the scan opens it. */
    private fun open(): IdentifyCoinActivity2 = Robolectric.buildActivity(
        IdentifyCoinActivity2::class.java,
        Intent(app, IdentifyCoinActivity2::class.java).putExtra(IdentifyCoinActivity2.NameData, name)
            .putExtra("idSet", -1L).putExtra("idCountry", IdentifyApi.getCountryId(name))
    ).setup().get()

    // The advanced replies, handed over as the scan's view model does.
    private fun firstHalf() = runBlocking { IdentifyApi().identifyAdvancedCoinCase1("test-key", name) }!!
    /**
     * Both halves are real requests to the StandInServer, and !! fails the test at once if a half
     * comes back null.
     */
    private fun secondHalf() = runBlocking { IdentifyApi().identifyAdvancedCoinCase2("test-key", name) }!!

    @Test
    fun theResultShowsTheCoinAsItsDetailsArriveAndSavesIt() {
        val a = open()
        val b = a.binding
        val first = firstHalf()
        config.dataCoinInfoStart = first
        // A coinSnapId above zero shows the first half has been saved as a coin.
        waitUntil { a.coinSnapId > 0 }
        assertEquals(first.info?.denomination, b.dataDenomination.text.toString())
        assertEquals(first.physicalFeatures?.weight, b.textWeight.text.toString())
        // Ten info rows are expected from the first half alone.
        assertEquals(10, b.recyclerInfo.adapter?.itemCount)
        val saved = a.coinSnapDao.getCoinSnapByID(a.coinSnapId)!!
        assertEquals("United States", saved.country)
        assertEquals("https://flagcdn.com/us.svg", saved.flagData)
        // Reference images from the image search: the big image and the thumbnails, kept with the coin.
        waitUntil { a.coinSnapDao.getCoinSnapByID(a.coinSnapId)?.pathCoin1 != null }
        // Four image URLs are kept. The first becomes pathCoin1, and all four fill the thumbnail
        // list.
        assertEquals(4, a.savedImageUrls.size)
        assertEquals(a.savedImageUrls[0], a.coinSnapDao.getCoinSnapByID(a.coinSnapId)?.pathCoin1)
        assertTrue(b.viewCoin1.isVisible && b.viewCoin2.isVisible)
        assertEquals(4, b.recyclerImage.adapter?.itemCount)

        val second = secondHalf()
        config.dataCoinInfoEnd = second
        // Waits until the stored composition matches, showing the second half updated the same
        // coin.
        waitUntil { a.coinSnapDao.getCoinSnapByID(a.coinSnapId)?.composition == second.info?.composition }
        assertEquals(second.info?.composition, b.dataComposition.text.toString())
        assertEquals(second.interestingFacts, b.interestingFacts.text.toString())
        // The price range in the chosen currency: rate 2, symbol €.
        val (min, max) = detectNumbers("${second.referencePrice?.minPrice} - ${second.referencePrice?.maxPrice}")
        // The numbers are taken from the range text and doubled. For example, a range of 10 - 20
        // at rate 2 gives the values 20 and 40, each behind €, with a space only before the second
        // symbol.
        assertEquals("€${min * 2}-€ ${max * 2}", b.textReferencePrice.text.toString())
        val updated = a.coinSnapDao.getCoinSnapByID(a.coinSnapId)!!
        assertEquals(listOf("United States"), updated.hasCurrency)
        // The second update must leave pathCoin1 untouched.
        assertEquals(saved.pathCoin1, updated.pathCoin1)
        // The countries where the currency circulates are coloured on the map.
        val canvas = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        b.map.drawable.apply { setBounds(0, 0, 100, 100) }.draw(canvas)
        val drawn = Shadow.extract<ShadowLegacyCanvas>(canvas)
        assertTrue((0 until drawn.pathPaintHistoryCount).any { drawn.getDrawnPathPaint(it).color == ColorPalette.CurrencyInCirculation.color })
    }

    @Test
    fun theButtonsFavouriteCollectNotifySpeakShareChatAndScanAgain() {
        val a = open()
        config.dataCoinInfoStart = firstHalf()
        waitUntil { a.coinSnapId > 0 }
        // The favourite flag is written straight to the stored coin.
        tapLater(a.binding.imgAddFav)
        assertTrue(a.coinSnapDao.getCoinSnapByID(a.coinSnapId)!!.isFav)

        tapLater(a.binding.cardViewAddCollection)
        // The collection sheet receives the coin's id as an argument.
        val sheet = a.supportFragmentManager.findFragmentByTag(CollectionSubject.TAG) as CollectionSubject
        assertEquals(a.coinSnapId, sheet.requireArguments().getLong(CollectionSubject.ID_COIN))
        // Choosing no set relabels the button edit_collection and opens the CoinSubject sheet.
        sheet.requireView().findViewById<View>(R.id.tvNoSet).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.edit_collection), a.binding.textAllCollection.text.toString())
        assertNotNull(a.supportFragmentManager.findFragmentByTag(CoinSubject.TAG))

        // Hidden first, so the report action is seen to show it again.
        a.binding.viewShowNotifi.visibility = View.GONE
        tapLater(a.binding.imgMenu)
        val menu = a.supportFragmentManager.findFragmentByTag(NotificationSubject.TAG) as NotificationSubject
        menu.requireView().findViewById<View>(R.id.btReport).performClick()
        assertTrue(a.binding.viewShowNotifi.isVisible)

        // English must be marked available for speech. onInit is then called with SUCCESS, after
        // which the name must be the last text spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale("en"))
        tapLater(a.binding.volume)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(name, tts.lastSpokenText)

        tapLater(a.binding.imgShare)
        val share = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the share intent in EXTRA_INTENT, and its text is the app's store page
        // built from the package name.
        val text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", text)

        tapLater(a.binding.btChatBot)
        assertEquals(ChatBotActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)

        tapLater(a.binding.imgCamera)
        // Scan again is started for a result, and handing back result code 2 is expected to finish
        // this screen.
        val detect = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(DetectCoinActivity::class.java.name, detect.component?.className)
        shadowOf(a).receiveResult(detect, 2, null)
        assertTrue(a.isFinishing)
    }
}
