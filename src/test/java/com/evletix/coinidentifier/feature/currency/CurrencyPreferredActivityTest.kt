/*
 * Tests CurrencyPreferredActivity. The screen lists currencies read from Currency.json, filters
 * them by search text, and on a confirmed pick saves it to prefs and finishes. Helpers wait for
 * the list to load off the main thread, read every row by binding each adapter position, and pick
 * a row by tapping it and answering the alert dialog. The last test then opens CoinDetailActivity
 * to check that its reference price uses the saved symbol.
 */
package com.evletix.coinidentifier.feature.currency

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CurrencyPreferredActivityTest {

    /**
     * Sleeps and idles the main looper until the condition holds. After ten seconds it gives up
     * without failing, and the caller's assertion reports the problem.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Opens the screen and waits for Currency.json, read on the IO dispatcher. */
    private fun open(): CurrencyPreferredActivity =
        Robolectric.buildActivity(CurrencyPreferredActivity::class.java).setup().get()
            .also { a -> waitFor { a.adapterCurrency.itemCount > 0 } }

    /**
     * Binds each position into a new holder of view type 0, so every row is read, not only the
     * laid-out ones.
     */
    private fun CurrencyPreferredActivity.rows() = (0 until adapterCurrency.itemCount).map { i ->
        adapterCurrency.createViewHolder(binding.rvAllCurrency, 0).also { adapterCurrency.bindViewHolder(it, i) }
    }

    private fun CurrencyPreferredActivity.countries() = rows().map { it.binding.tvCountry.text.toString() }

    /** Taps [country] and answers the confirmation with [button]. */
    private fun CurrencyPreferredActivity.pick(country: String, button: Int = DialogInterface.BUTTON_POSITIVE) {
        // first throws if no row shows that country; the tap opens the confirmation dialog whose
        // button is pressed next.
        rows().first { it.binding.tvCountry.text == country }.itemView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Lets work posted after the answer run before the checks, such as saving and finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun pickingACurrencySavesItAndCloses() {
        val activity = open()
        // Antarctica's entry has no currency: only the complete entries are listed.
        assertEquals(14, activity.countries().size)
        // Antarctica must be left out of the list.
        assertFalse("Antarctica" in activity.countries())
        // Confirming Japan sets all four prefs checked below.
        activity.pick("Japan")
        with(activity.prefs) {
            assertEquals(12, changeCurrency.get()) // Japan's place in Currency.json
            assertEquals("150", codeCurrency.get())
            assertEquals("¥", valueCurrency.get())
            assertEquals("JP", isoCode.get())
        }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchIgnoresAccentsAndCase() {
        val activity = open()
        // Upper case and a missing accent still match Côte d'Ivoire.
        activity.binding.edtSearchCurrency.setText("COTE d")
        assertEquals(listOf("Côte d'Ivoire"), activity.countries())
        // Surrounding spaces are ignored and the lower-case text matches Türkiye.
        activity.binding.edtSearchCurrency.setText(" türkiye ")
        assertEquals(listOf("Türkiye"), activity.countries())
    }

    @Test
    fun cancelKeepsTheCurrencyAndBackCloses() {
        val activity = open()
        activity.binding.edtSearchCurrency.setText("peru")
        // Cancel clears the search, which brings back all 14 rows.
        activity.binding.textCancel.performClick()
        assertEquals(14, activity.countries().size)
        // Declining leaves the symbol at $ and keeps the screen open.
        activity.pick("Peru", DialogInterface.BUTTON_NEGATIVE)
        assertEquals("$", activity.prefs.valueCurrency.get())
        assertFalse(activity.isFinishing)
        // Back finishes the screen even though nothing was picked.
        activity.binding.btnBack.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePickedCurrencyIsWhatTheCoinDetailConvertsWith() {
        open().pick("Japan")
        // The detail screen is opened for coin id 1, the same id the snapshot below is stored
        // under.
        val detail = Robolectric.buildActivity(CoinDetailActivity::class.java,
            Intent().putExtra(CoinDetailActivity.idCoin, 1L)).setup().get()
        detail.coinCollectionService.addCoinSnap(CoinSnap(idCoin = 1L, nameCoin = "Lincoln Cent", price = "$10 - $20 - $30"))
        // The test waits until the stored dollar price is shown with the yen symbol picked above.
        waitFor { detail.binding.textReferencePrice.text.startsWith("¥") }
        // The first amount, $10, must read as ¥1500.0 after the Japan pick.
        assertTrue(detail.binding.textReferencePrice.text.startsWith("¥1500.0 - ¥"))
    }
}
