/*
 * Checks the official collection screen built from an intent that carries a title, a description,
 * an image URL and a list of DataCollection items. The title and description fill the header, and
 * the list shows every item's name in order. Tapping a name that matches a stored coin opens that
 * coin's detail by id; tapping any other name opens identification with the name.
 */
package com.evletix.coinidentifier.feature.detail.collection

import android.content.Intent
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.domain.model.catalogFirebase.DataCollection
import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import com.evletix.coinidentifier.feature.identify_coin.IdentifyCoinActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class DetailCollectionOfficialCoinTest {

    @Test
    fun theSetShowsItsCoinsAndATapOpensDetailOrIdentify() {
        // Only Delaware Quarter is stored, so the two rows take different paths when tapped.
        val stored = coin("Delaware Quarter", "United States", set = "A")
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailCollectionOfficialCoin::class.java)
            .putExtra(DetailCollectionOfficialCoin.listCoinCollection,
                arrayListOf(DataCollection("Delaware Quarter"), DataCollection("Georgia Quarter")))
            .putExtra(DetailCollectionOfficialCoin.urlImg, "file:///android_asset/none.jpg")
            .putExtra(DetailCollectionOfficialCoin.desCoinCollection, "Quarters of the states")
            .putExtra(DetailCollectionOfficialCoin.titleCoinCollection, "50 State Quarters")
        val activity = Robolectric.buildActivity(DetailCollectionOfficialCoin::class.java, intent).setup().get()
        val list = activity.binding.rvAllListCollectionCoin
        // The header texts and the row names are joined into one list, so a single assert checks
        // order across both.
        assertEquals(listOf("50 State Quarters", "Quarters of the states", "Delaware Quarter", "Georgia Quarter"),
            listOf(activity.binding.textNameCoinCollection, activity.binding.textDesCoinCollection)
                .map { it.text.toString() } + list.texts(R.id.nameCoin))
        // Row 0 matches the stored coin and must carry its id; row 1 has no stored coin and
        // carries its name instead.
        list.row(0).performClick()
        assertEquals(stored, activity.started()!!.getLongExtra(CoinDetailActivity.idCoin, 0))
        list.row(1).performClick()
        assertEquals("Georgia Quarter", activity.started()!!.getStringExtra(IdentifyCoinActivity.nameCoin))
    }
}
