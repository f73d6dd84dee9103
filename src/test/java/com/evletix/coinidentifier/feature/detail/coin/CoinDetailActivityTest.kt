/*
 * Drives the coin detail screen the way the app does: a host screen calls showCoinDetail, the
 * started intent is replayed into a new detail activity, and tests wait until the stored
 * CoinSnap's name is shown. Tests cover the coin's fields and actions, adding it to a custom set,
 * currency conversion of the price, and saving the image to the gallery against the free limit and
 * the paywall. The repository from CoinTestKit is shared state: store writes the coin, and the
 * asserts read it back.
 */
package com.evletix.coinidentifier.feature.detail.coin

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import androidx.core.view.isVisible
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.feature.detect.DetectCoinActivity
import com.evletix.coinidentifier.feature.grading.GradingCameraActivity
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.feature.identify_coin.CoinTestKit.addCustomSet
import com.evletix.coinidentifier.feature.identify_coin.CoinTestKit.chooseSet
import com.evletix.coinidentifier.feature.identify_coin.CoinTestKit.repo
import com.evletix.coinidentifier.feature.identify_coin.CoinTestKit.waitFor
import com.evletix.coinidentifier.feature.preview.PreviewActivity
import com.evletix.coinidentifier.feature.tip.SnapTipsActivity
import com.evletix.coinidentifier.navigation.showCoinDetail
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class CoinDetailActivityTest {

    /**
     * These URIs point at files that are not there. The coin's two photo paths and its image list
     * come from them, and the preview screen must receive the whole list unchanged.
     */
    private val images = listOf("file:///nowhere/1.png", "file:///nowhere/2.png", "file:///nowhere/3.png")

    /**
     * Returns the new coin's id from the repository; price is the only varying field, so each test
     * can pick the price format it needs.
     */
    private fun store(price: String) = repo.addCoinSnap(
        CoinSnap(
            nameCoin = "Morgan Dollar", krauseNumber = "N/A", country = "United States", price = price,
            pathCoin1 = images[0], pathCoin2 = images[1], arrImageFromApi = images, hasCurrency = listOf("United States")
        )
    )

    /** The detail screen as showCoinDetail opens it, once the stored coin is shown. */
    private fun open(idCoin: Long): ActivityController<CoinDetailActivity> {
        // showCoinDetail needs a running activity to start from, and the intent it starts is taken
        // back so the detail screen gets exactly the extras the app would send.
        val host = Robolectric.buildActivity(SnapTipsActivity::class.java).setup().get()
        showCoinDetail(host, idCoin)
        val controller = Robolectric.buildActivity(CoinDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // The coin is loaded asynchronously; an empty name means the screen is not filled yet.
        waitFor { controller.get().binding.nameCoinText.text.isNotEmpty() }
        return controller
    }

    /**
     * Each call removes one started intent, so calls must follow the order in which the taps
     * started screens.
     */
    private fun CoinDetailActivity.next(): Intent = shadowOf(this).nextStartedActivity

    /**
     * Advances the main looper's clock, which runs any delayed posts due within the given
     * milliseconds.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun showsTheStoredCoinAndItsActions() {
        // The set must exist before the chooser opens, or chooseSet would find no row named My
        // Set.
        val setId = addCustomSet("My Set")
        val id = store("$10 - $25")
        val controller = open(id)
        val activity = controller.get()
        val b = activity.binding
        // A stored Krause number of N/A is shown as two dashes.
        assertEquals("--", b.textKrauseNumber.text.toString())
        assertEquals("United States", b.textCountry.text.toString())
        assertTrue(b.cardCoin2.isVisible)
        assertFalse(b.cardCoin3.isVisible)
        assertTrue(b.viewMap.isVisible)
        assertNotNull(b.map.drawable)

        // The heart turns red only once the favourite flag is saved, so the repository check
        // follows the wait.
        b.imgAddFav.performClick()
        waitFor { shadowOf(b.imgAddFav.drawable).createdFromResId == R.drawable.ic_heart_red }
        assertTrue(repo.getCoinSnapByID(id)!!.isFav)

        b.imgCoin2.performClick()
        // Tapping the second image marks its card with this stroke colour.
        assertEquals(Color.parseColor("#FFBD13"), b.cardCoin2.strokeColor)
        b.imgShare.performClick()
        assertEquals(Intent.ACTION_CHOOSER, activity.next().action)
        b.imgTakePhoto.performClick()
        assertEquals(DetectCoinActivity::class.java.name, activity.next().component!!.className)
        b.tabGrading.performClick()
        assertEquals(GradingCameraActivity::class.java.name, activity.next().component!!.className)
        b.imgCoinShowMax.performClick()
        assertEquals(images, activity.next().getStringArrayListExtra(PreviewActivity.pathData))

        // Add to a set: the banner, then the screen is built again with the coin collected.
        b.cardViewAddCollection.performClick()
        // Choosing the set writes the set name onto the coin and adds its id, as a string, to that
        // set's id list.
        chooseSet(activity, "My Set")
        assertEquals("My Set", repo.getCoinSnapByID(id)!!.nameCustomSet)
        assertEquals(listOf(id.toString()), repo.getListIdCoinInCustomSet(setId).single().coinIds)
        assertTrue(b.viewShowNotifi.isVisible)
        // The confirmation banner is visible first; 3.1 s later the controller holds a new
        // activity built from scratch.
        idleFor(3100)
        val refreshed = controller.get()
        waitFor { refreshed.binding.nameCoinText.text.isNotEmpty() }
        // A new instance proves the screen was recreated; once the coin is in a set, the add card
        // is hidden and the edit view opens the CollectionSubject sheet.
        assertTrue(refreshed !== activity)
        assertFalse(refreshed.binding.cardViewAddCollection.isVisible)
        refreshed.binding.viewEditCollection.performClick()
        waitFor { refreshed.supportFragmentManager.findFragmentByTag("CollectionSubject") != null }
    }

    @Test
    fun convertsThePriceIntoTheChosenCurrency() {
        // codeCurrency holds the rate and valueCurrency the symbol: for "$10 - $25", 10 × 0.9 =
        // 9.0 and 25 × 0.9 = 22.5, giving "€9.0 - €22.5".
        App.app.prefs.codeCurrency.set("0.9")
        App.app.prefs.valueCurrency.set("€")
        assertEquals("€9.0 - €22.5", open(store("$10 - $25")).get().binding.textReferencePrice.text.toString())
        // A single price is shown as stored; no price at all as "---".
        assertEquals("$10", open(store("$10")).get().binding.textReferencePrice.text.toString())
        assertEquals("---", open(store("")).get().binding.textReferencePrice.text.toString())
    }

    @Test
    fun theFirstDownloadIsFreeThenThePaywallUnlessUpgraded() {
        val activity = open(store("$10 - $25")).get()
        val b = activity.binding
        // Saved images are counted as files in the Gallery folder under public Pictures; a missing
        // folder counts as zero.
        val gallery = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gallery")
        fun saved() = gallery.listFiles().orEmpty().size
        // The large image must hold a decoded bitmap before the first tap, so the first download
        // has an image to write.
        waitFor { b.imgCoinShowMax.drawable is BitmapDrawable }

        // The first download is free: one file is written and no screen opens.
        b.viewDownloadCollection.performClick()
        assertEquals(1, saved())
        assertNull(shadowOf(activity).nextStartedActivity)

        idleFor(2100)
        // A second download without an upgrade opens the paywall and writes nothing, so the count
        // stays at one.
        b.viewDownloadCollection.performClick()
        assertEquals(IAPActivity::class.java.name, activity.next().component!!.className)
        assertEquals(1, saved())

        App.app.prefs.isUpgraded.set(true) // paid, set by the test alone
        // Once upgraded, a download writes a second file and no paywall is started.
        idleFor(600)
        b.viewDownloadCollection.performClick()
        assertEquals(2, saved())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
