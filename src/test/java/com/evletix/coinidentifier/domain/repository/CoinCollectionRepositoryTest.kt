/*
 * Exercises the coin collection DAO through the shared helpers coin, set and customSet. The tests
 * check that a set's totals and images track the coins still in it, that the wish list follows
 * each coin's favourite flag, and that the country and flag lists cover the right sets and name
 * each country once.
 */
package com.evletix.coinidentifier.domain.repository

import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoinCollectionRepositoryTest {

    @Test
    fun aSetsTotalsComeFromTheCoinsItStillHolds() {
        // The prices 1.5 and 2.25 add up to 3.75, the total expected below.
        val a = coin("Peso", set = "A", price = 1.5f)
        val b = coin("Real", "Brazil", set = "A", price = 2.25f)
        with(customSet(set("A", a, b))) {
            // The ids, the count 2 and the total are compared together as one list of text.
            assertEquals(listOf("$a", "$b", "2", "3.75"), coinIds + "$coinAmount" + "$currencyPrice")
            assertEquals(listOf("/none/Peso.jpg", "/none/Real.jpg"), imageCoin)
        }
        // After a is deleted only b is left, so the count is 1, the sum is 2.25 and there is one
        // image.
        dao.deleteCoinHistory(a)
        assertEquals(listOf(1, 2.25f, listOf("/none/Real.jpg")), listOf(dao.getCountCoinCollection("A").size,
            dao.getSumPriceCoinCustomSet("A"), dao.getImgCollectionInsideCustomSet("A")))
    }

    @Test
    fun theWishListFollowsTheFavouriteFlag() {
        val a = coin("Peso")
        coin("Real", fav = true)
        var wished = emptyList<CoinSnap>()
        // The observer copies each update of the live wish list, and waitFor gives each change
        // time to arrive.
        dao.getCoinWishList().observeForever { wished = it }
        // Real starts as a favourite, so flagging Peso makes two.
        dao.updateWishListCoin(a, true)
        waitFor { wished.size == 2 }
        dao.updateWishListCoin(a, false)
        waitFor { wished.map { it.nameCoin } == listOf("Real") }
    }

    @Test
    fun theCountryFilterListsEachCollectedCountryOnceWithItsFlag() {
        set("A", coin("Real", "Brazil", set = "A"), coin("Peso", set = "A"), coin("Centavo", "Brazil", set = "A"))
        // Spain's coin is only in set B and Japan's is in no set, so neither appears for set A.
        coin("Euro", "Spain", set = "B")
        coin("Yen", "Japan")
        // Brazil has two coins in set A but is listed once; Peso's country comes out as Mexico.
        assertEquals(listOf("Brazil", "Mexico"), dao.getCountriesWithIsCollectionInsideCustomSet("A"))
        assertEquals(listOf("flag/brazil.svg", "flag/mexico.svg"), dao.getFlagWithIsCollectionInsideCustomSet("A"))
        // Across all sets Spain is included, but Japan, whose coin is in no set, is still left
        // out.
        assertEquals(listOf("Brazil", "Mexico", "Spain"), dao.countriesWithIsCollection)
        assertEquals(listOf("flag/brazil.svg", "flag/mexico.svg", "flag/spain.svg"), dao.flag)
    }
}
