/*
 * Robolectric tests for HistoryActivity, built on helpers imported from the coinidentifier
 * package. The first test starts on an empty history, adds two coins while the screen is open, and
 * checks their order. It also checks the screens started by tapping a row and the new-coin button.
 * The second test checks that deleting from history leaves the set's stored count alone on cancel
 * and works it out again only on OK.
 */
package com.evletix.coinidentifier.feature.history

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import com.evletix.coinidentifier.feature.detect.DetectCoinActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {

    @Test
    fun historyListsScannedCoinsNewestFirstOpensOneAndScansANewOne() {
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        // No coin exists yet, so the empty view must show first.
        waitFor { activity.binding.viewEmptyWishList.visibility == View.VISIBLE }
        val peso = coin("Peso")
        coin("Real", "Brazil")
        val list = activity.binding.rvListAllHistoryCoin
        // The coins are added after the screen is up, so the list has to update by itself; waitFor
        // polls until both rows arrive.
        waitFor { list.adapter?.itemCount == 2 }
        // Real was added last and is listed first.
        assertEquals(listOf("Real", "Peso"), list.texts(R.id.nameCoin))
        list.row(1).performClick()
        // Row 1 is therefore Peso, whose id must be passed as the idCoin extra.
        assertEquals(peso, activity.started()!!.getLongExtra(CoinDetailActivity.idCoin, 0))
        activity.binding.newCoin.performClick()
        assertEquals(DetectCoinActivity::class.java.name, activity.startedName())
    }

    @Test
    fun deleteRemovesTheCoinFromHistoryAndWorksTheSetsOutOnlyOnOk() {
        val peso = coin("Peso", set = "A")
        val id = set("A", peso)
        dao.updateTotalCoinCustomSet(7, id) // a count that only working the set out corrects
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = activity.binding.rvListAllHistoryCoin
        fun confirm(button: Int) {
            list.row(0, R.id.imgDelete).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        }
        // After a cancel, roughly 250 ms of looper and real time pass, and the count of 7 written
        // above must still stand.
        confirm(AlertDialog.BUTTON_NEGATIVE)
        repeat(5) { later(50); Thread.sleep(50) }
        assertEquals(7, customSet(id).coinAmount)
        confirm(AlertDialog.BUTTON_POSITIVE)
        // After OK the history empties and the set's count is worked out again as 1, the single
        // coin in it.
        waitFor { activity.binding.viewEmptyWishList.visibility == View.VISIBLE && customSet(id).coinAmount == 1 }
        // The coin is still returned by getAllCollectionNoLive after being removed from history.
        assertEquals(listOf(peso), dao.getAllCollectionNoLive().map { it.idCoin })
    }
}
