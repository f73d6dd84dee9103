/*
 * Checks with Robolectric that tapping continue on the tips screen finishes the activity; nothing
 * else is asserted.
 */
package com.evletix.coinidentifier.feature.tip

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SnapTipsActivityTest {

    @Test
    fun continueClosesTheTips() {
        val activity = Robolectric.buildActivity(SnapTipsActivity::class.java).setup().get()
        activity.binding.viewContinue.performClick()
        assertTrue(activity.isFinishing)
    }
}
