/*
 * Stores an official set of three coins, A, B and C, through Hilt entry points, notes coin B in
 * the collection, and drives DetailsOfficialActivity for that set. It checks the header texts and
 * the 0/3 count. Start collect must set isSet and swap the button for the progress view. A coin
 * noted while the screen is paused must be counted on resume, both on screen and in the stored
 * coinEdit. Tapping a row opens CoinDetailActivity for a noted coin, or IdentifyCoinActivity with
 * the name for one that is not noted.
 */
package com.evletix.coinidentifier.feature.main.home.official

import android.content.Intent
import androidx.core.view.isVisible
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.domain.model.officialSet.OfficialSet
import com.evletix.coinidentifier.domain.model.popular.PopularContent
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.feature.catalog.CatalogEntryPoint
import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import com.evletix.coinidentifier.feature.home.HomeFragment
import com.evletix.coinidentifier.feature.identify_coin.IdentifyCoinActivity
import com.evletix.coinidentifier.runUntil
import dagger.hilt.android.EntryPointAccessors
import com.evletix.coinidentifier.opens
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailsOfficialActivityTest {

    @Test
    fun showsTheSetStartCollectMarksItAndACoinOpensItsDetailOrIdentify() {
        // The DAO and the repository come from the application's Hilt components through entry
        // points rather than being built by hand.
        val sets = EntryPointAccessors.fromApplication(App.app, HomeFragment.HomeEntryPoint::class.java).officialSetDao()
        val coins = EntryPointAccessors.fromApplication(App.app, CatalogEntryPoint::class.java).coinCollectionRepository()
        sets.createOfficialSet(OfficialSet().apply {
            officialName = "Cents"
            description = "Three cents"
            listCoin = listOf(PopularContent("A"), PopularContent("B"), PopularContent("C"))
        })
        // single() also fails the test if any other set is already stored.
        val setId = sets.getAllOfficial().single().id
        // B is noted before the screen opens, and idB is kept to check the detail intent later.
        val idB = coins.addCoinSnap(CoinSnap(nameCoin = "B", isNoted = true))

        val controller = Robolectric.buildActivity(
            DetailsOfficialActivity::class.java,
            Intent(App.app, DetailsOfficialActivity::class.java).putExtra(DetailsOfficialActivity.OFFICIAL_ID, setId)
        ).setup()
        val activity = controller.get()
        with(activity.binding) {
            assertTrue(runUntil { !viewLoading.isVisible })
            // The count reads 0/3 here although B is already noted; after the set is started and C
            // is noted it reads 2/3.
            assertEquals(listOf("Cents", "Three cents", "0/3 coins"),
                listOf(tvOfficialName, tvOfficialDesc, tvCoinCount).map { it.text.toString() })
            assertTrue(btStartCollect.isVisible)

            btStartCollect.performClick()
            assertTrue(runUntil { !btStartCollect.isVisible && viewInProgress.isVisible })
            assertTrue(sets.getOfficialByID(setId).isSet)

            // A coin noted meanwhile (e.g. through identify) counts on the return.
            coins.addCoinSnap(CoinSnap(nameCoin = "C", isNoted = true))
            // Leaves the screen and returns to it, after which the count must include C.
            controller.pause().resume()
            assertTrue(runUntil { tvCoinCount.text.toString() == "2/3 coins" })
            // B and C are noted and A is not, so both progressBar and the stored coinEdit hold 2.
            assertEquals(2, progressBar.progress)
            assertEquals(2, sets.getOfficialByID(setId).coinEdit)

            runUntil { recyclerView.findViewHolderForAdapterPosition(1) != null }
            // Position 1 is B, a noted coin, so the tap opens its detail with idB.
            recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val detail = shadowOf(activity).nextStartedActivity
            detail.opens(CoinDetailActivity::class)
            assertEquals(idB, detail.getLongExtra(CoinDetailActivity.idCoin, -1))

            // Position 0 is A, which has no saved coin, so the tap offers identification by name
            // instead.
            recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val identify = shadowOf(activity).nextStartedActivity
            identify.opens(IdentifyCoinActivity::class)
            assertEquals("A", identify.getStringExtra(IdentifyCoinActivity.nameCoin))
        }
    }
}
