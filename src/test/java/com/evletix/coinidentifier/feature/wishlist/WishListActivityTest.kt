/*
 * Checks the wish list: of two coins only the favourite shows, and tapping its row opens its
 * detail by id. Tapping its imgFav view clears the favourite in the database and swaps the list
 * for the empty view.
 */
package com.evletix.coinidentifier.feature.wishlist

import android.view.View
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class WishListActivityTest {

    @Test
    fun wishListShowsFavouritesOpensOneAndRemovesThemToTheEmptyState() {
        val peso = coin("Peso", fav = true)
        coin("Real", "Brazil")
        val activity = Robolectric.buildActivity(WishListActivity::class.java).setup().get()
        val list = activity.binding.rvListAllWishList
        // One row: the non-favourite coin made alongside must not be counted.
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Peso"), list.texts(R.id.nameCoin))
        list.row(0).performClick()
        assertEquals(peso, activity.started()!!.getLongExtra(CoinDetailActivity.idCoin, 0))
        list.row(0, R.id.imgFav).performClick()
        waitFor { activity.binding.viewEmptyWishList.visibility == View.VISIBLE && list.visibility == View.GONE }
        assertEquals(false, dao.getCoinSnapByID(peso)!!.isFav)
    }
}
