/*
 * Drives the all-coins search screen through Robolectric. The test types queries into the search
 * field, waits for the list to settle, taps rows and checks which screen each tap starts, then
 * clears the query. The query "  DÓLLAR " is padded, upper case and accented. The assertions
 * therefore pin down that matching trims the text, ignores case and folds accents.
 */
package com.evletix.coinidentifier.feature.search.all

import android.view.View
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import com.evletix.coinidentifier.feature.identify_coin.IdentifyCoinActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class SearchAllCoinActivityTest {

    @Test
    fun searchIgnoresAccentsAndCaseOpensDetailOrIdentifyAndClears() {
        catalogLoaded()
        val morgan = coin("Morgan Dollar", "United States", set = "A")
        val activity = Robolectric.buildActivity(SearchAllCoinActivity::class.java).setup().get()
        val list = activity.binding.rvAllCoin
        assertEquals(7, list.adapter?.itemCount) // a free user sees the US coins alone
        activity.binding.edtSearch.setText("  DÓLLAR ")
        waitFor { list.adapter?.itemCount == 3 }
        // Three rows must remain, and they come in the screen's own order, not alphabetical order:
        // Morgan sorts before Sacagawea, but Sacagawea sorts after Kennedy.
        assertEquals(listOf("Morgan Dollar", "Sacagawea Dollar", "Kennedy Half Dollar"), list.texts(R.id.nameCoin))
        // Two rows of the same result open different screens. The first opens coin detail with its
        // id, and the second opens identification with its name.
        list.row(0).performClick()
        assertEquals(morgan, activity.started()!!.getLongExtra(CoinDetailActivity.idCoin, 0))
        list.row(1).performClick()
        assertEquals("Sacagawea Dollar", activity.started()!!.getStringExtra(IdentifyCoinActivity.nameCoin))

        activity.binding.edtSearch.setText("loonie")
        waitFor { activity.binding.emptySearch.visibility == View.VISIBLE }
        activity.binding.btClear.performClick()
        assertEquals(listOf(7, View.GONE, View.GONE), listOf(list.adapter?.itemCount,
            activity.binding.btClear.visibility, activity.binding.emptySearch.visibility))
    }
}
