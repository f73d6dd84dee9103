/*
 * Checks, under Robolectric, that the NotificationSubject sheet closes after a tap on either of
 * its two buttons and passes that button's code to the listener set through
 * setSubjectNotification.
 */
package com.evletix.coinidentifier.common.dialog

import android.view.View
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.feature.wishlist.WishListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class NotificationSubjectTest {

    @Test
    fun eachChoiceClosesTheSheetAndReportsItsCode() {
        val host = Robolectric.buildActivity(WishListActivity::class.java).setup().get()
        val codes = mutableListOf<Int>()
        // The listener appends each code it gets, so the list records the order of the taps.
        val sheet = NotificationSubject().apply { setSubjectNotification { codes += it } }
        // The same sheet instance is shown once for each button, so it must show again after it
        // has closed.
        for (button in listOf(R.id.btReport, R.id.btNotify)) {
            sheet.show(host)
            later(0)
            // The sheet's view is looked up only after later(0) has run following show.
            sheet.requireView().findViewById<View>(button).performClick()
            later(0)
            assertEquals(false, sheet.isAdded)
        }
        // Report comes first and notify second, in the loop's button order.
        assertEquals(listOf(NotificationSubject.CODE_REPORT, NotificationSubject.CODE_NOTIFY), codes)
    }
}
