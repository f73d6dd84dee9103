/*
 * Loads a catalog through catalogLoaded before each test. The first test checks CatalogActivity's
 * country and official-set lists, and reads the extras of the screen each row tap starts. A
 * country row passes its coins, country name and flag; an official-set row passes its title and
 * coin list. The second test checks that MainCoinActivity's collection tab hosts a
 * CatalogFragment.
 */
package com.evletix.coinidentifier.feature.catalog

import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.domain.model.catalogFirebase.ChildCatalog
import com.evletix.coinidentifier.domain.model.catalogFirebase.DataCollection
import com.evletix.coinidentifier.feature.collection.CollectionFragment
import com.evletix.coinidentifier.feature.detail.catalog.DetailShowChildCatalogActivity as Child
import com.evletix.coinidentifier.feature.detail.collection.DetailCollectionOfficialCoin as Official
import com.evletix.coinidentifier.feature.main.MainCoinActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class CatalogActivityTest {
    // Runs before each test so that both screens find the same loaded catalog.
    @Before
    fun catalog() = catalogLoaded()

    @Test
    fun theCatalogListsItsGroupsAndEachOpensItsCoins() {
        val activity = Robolectric.buildActivity(CatalogActivity::class.java).setup().get()
        // The lists are in a fragment that appears after setup, so the test waits for it before
        // taking the single fragment's view.
        waitFor { activity.supportFragmentManager.fragments.isNotEmpty() }
        val view = activity.supportFragmentManager.fragments.single().requireView()
        val countries = view.findViewById<RecyclerView>(R.id.rvCountry)
        // The order follows the loaded catalog, so row index 1 below is Canada.
        assertEquals(listOf("United States", "Canada", "United Kingdom", "Germany"), countries.texts(R.id.nameCountry))
        countries.row(1).performClick()
        val child = activity.started()!!
        assertEquals(listOf("Canadian Loonie", "Canadian Toonie"),
            (child.getSerializableExtra(Child.listCoinCollectionChild) as List<*>).map { (it as ChildCatalog).name })
        // Both extras are read with the key constants declared on the child screen.
        assertEquals(listOf("Canada", "https://flagcdn.com/ca.svg"), listOf(Child.nameCoin, Child.flag).map(child::getStringExtra))

        // Row 0 of the official sets is 50 State Quarters, whose first coin is the Delaware
        // quarter.
        view.findViewById<RecyclerView>(R.id.rvOfficialSet).row(0).performClick()
        val official = activity.started()!!
        assertEquals("50 State Quarters", official.getStringExtra(Official.titleCoinCollection))
        assertEquals("Delaware State Quarter 1999",
            ((official.getSerializableExtra(Official.listCoinCollection) as List<*>)[0] as DataCollection).nameCoin)
    }

    @Test
    fun theMainScreensCollectionTabHostsTheCatalog() {
        val main = Robolectric.buildActivity(MainCoinActivity::class.java).setup().get()
        // The tab fragment is added first and its child CatalogFragment gets a view only later, so
        // there are two waits.
        waitFor { main.getCollectionFragment().isAdded }
        waitFor { main.getCollectionFragment().childFragmentManager.fragments.any { it is CatalogFragment && it.view != null } }
    }
}
