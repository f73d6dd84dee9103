/*
 * Checks that CollectionSubject, given a coin id and an update flag of false, creates a set from
 * the typed name and moves the coin into it. It then reports through its two set-through listeners
 * and the callback passed to show.
 */
package com.evletix.coinidentifier.feature.collection

import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.feature.wishlist.WishListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class CollectionSubjectTest {

    @Test
    fun theSheetCreatesANamedSetPutsTheCoinInItAndReports() {
        val peso = coin("Peso", price = 3f)
        val calls = mutableListOf<Any>()
        val sheet = CollectionSubject().apply {
            // The coin id and the update flag reach the sheet as fragment arguments.
            arguments = bundleOf(CollectionSubject.ID_COIN to peso, CollectionSubject.IS_UPDATE to false)
            setSubjectNotificationAddCollection { id, name -> calls += "set $id $name" }
            setSubjectNotificationIsAdd { calls += "add" }
            show(Robolectric.buildActivity(WishListActivity::class.java).setup().get()) { calls.add(it) }
        }
        later(0)
        // The spaces around the name check that it is stored trimmed as Pesos.
        sheet.requireView().findViewById<EditText>(R.id.edtNameSet).setText(" Pesos ")
        sheet.requireView().findViewById<View>(R.id.btCreateSet).performClick()
        // single() fails unless exactly one set was created.
        val created = dao.getAllDetailCollections().single()
        // The new set comes from the create button, holds only the coin and is priced at 3, and
        // the coin now names the set.
        assertEquals(listOf("Pesos", true, listOf("$peso"), 3f, "Pesos"), listOf(created.nameSet, created.isFromCreateBtn,
            customSet(created.id).coinIds, customSet(created.id).currencyPrice, dao.getCoinSnapByID(peso)!!.nameCustomSet))
        // The calls come in this order: the new set's id and name, then the add notice, then
        // show's callback with the coin and the set id.
        assertEquals(listOf("set ${created.id} Pesos", "add", listOf(peso, created.id)), calls)
    }
}
