/*
 * Checks that the CoinSubject sheet names the set it is given in its message. It also checks that,
 * over two showings of the same instance, Continue fires submitCallBack and reports code 1 to
 * show's callback, and Done reports code 2.
 */
package com.evletix.coinidentifier.feature.coin

import android.widget.TextView
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.feature.wishlist.WishListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class CoinSubjectTest {

    @Test
    fun theSheetTellsTheSetAndReportsWhichButtonWasTapped() {
        val host = Robolectric.buildActivity(WishListActivity::class.java).setup().get()
        val calls = mutableListOf<Any>()
        val sheet = CoinSubject().apply { submitCallBack = { calls += "submit" } }
        // The set name passed here fills the message text.
        sheet.show(host, "Pesos") { calls += it }
        later(0)
        assertEquals("Your coin was added to Pesos.", sheet.requireView().findViewById<TextView>(R.id.tvMessage).text)
        sheet.requireView().findViewById<TextView>(R.id.btContinue).performClick()
        later(0)
        // Shown again without a set name, so only the button code is checked this time.
        sheet.show(host) { calls += it }
        later(0)
        sheet.requireView().findViewById<TextView>(R.id.btDone).performClick()
        // Continue records submit and then 1, and Done records 2.
        assertEquals(listOf("submit", 1, 2), calls)
    }
}
