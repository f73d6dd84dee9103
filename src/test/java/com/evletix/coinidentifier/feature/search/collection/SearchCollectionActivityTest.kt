/*
 * Checks the collection search screen against coins made by the test. Only coins given a set are
 * shown. A name query ignores padding and accents. A query with no match shows the empty view. The
 * flag popup narrows the list to one country. A second test opens a coin, moves it to no set
 * through the CollectionSubject fragment found by its tag, and deletes it through the confirmation
 * dialog until the empty-collection view replaces the list.
 */
package com.evletix.coinidentifier.feature.search.collection

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchCollectionActivityTest {

    private fun open() = Robolectric.buildActivity(SearchCollectionActivity::class.java).setup().get()

    @Test
    fun theCollectionFiltersByNameAndCountry() {
        coin("Peso Mexicano", set = "A")
        coin("Real", "Brazil", set = "A")
        coin("Centavo", "Brazil") // scanned, not collected
        val activity = open()
        val list = activity.binding.rvAllCollection
        // Two rows, not three: the coin made without a set is left out.
        waitFor { list.adapter?.itemCount == 2 }
        activity.binding.edtSearch.setText(" péso ")
        assertEquals(listOf("Peso Mexicano"), list.texts(R.id.nameCoin))
        activity.binding.edtSearch.setText("euro")
        assertEquals(View.VISIBLE, activity.binding.emptySearch.visibility)
        activity.binding.edtSearch.setText("")
        // With the query cleared, Real comes before Peso Mexicano, which is not the order the
        // coins were made in.
        assertEquals(listOf("Real", "Peso Mexicano"), list.texts(R.id.nameCoin))

        activity.binding.viewClickFlag.performClick()
        val flags = activity.flagPopupView!!.findViewById<RecyclerView>(R.id.rv_flag)
        // The popup puts All first, then one entry per country. Brazil appears once even though
        // two coins made here name it.
        assertEquals(listOf("All", "Brazil", "Mexico"), flags.texts(R.id.nameCountry))
        flags.row(1).performClick()
        assertEquals(listOf("Brazil", "Real"), listOf(activity.binding.nameCountryDf.text.toString()) + list.texts(R.id.nameCoin))
    }

    @Test
    fun aCollectedCoinOpensIsEditedAndDeletedToTheEmptyState() {
        val peso = coin("Peso", set = "A")
        val activity = open()
        val list = activity.binding.rvAllCollection
        list.row(0).performClick()
        assertEquals(peso, activity.started()!!.getLongExtra(CoinDetailActivity.idCoin, 0))
        list.row(0, R.id.imgEdit).performClick()
        // The fragment's view is awaited first, because requireView would throw while it is still
        // null.
        waitFor { activity.supportFragmentManager.findFragmentByTag(CollectionSubject.TAG)?.view != null }
        activity.supportFragmentManager.findFragmentByTag(CollectionSubject.TAG)!!.requireView()
            .findViewById<View>(R.id.tvNoSet).performClick()
        assertEquals(CollectionSubject.NO_SET, dao.getCoinSnapByID(peso)!!.nameCustomSet)

        list.row(0, R.id.imgDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.binding.viewEmptyCollection.visibility == View.VISIBLE && list.visibility == View.GONE }
        assertEquals(null, dao.getCoinSnapByID(peso))
    }
}
