/*
 * Checks the tutorial pager. Next and continue step through its three pages. On the last page the
 * button reads "Get started", and pressing it records the tutorial as accepted, opens the paywall
 * told to start main, and finishes. A second test switches on the native tutorial through App
 * flags and checks that, once paging is enabled, the native adapter holds just the three step
 * fragments.
 */
package com.evletix.coinidentifier.feature.tutorial

import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.prefs
import com.evletix.coinidentifier.runUntil
import com.evletix.coinidentifier.opens
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest {

    @Test
    fun nextPagesThroughTheStepsAndTheLastOpensThePaywall() {
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val pager = activity.binding.viewPager
        // Three pages, so the current item runs from 0 to 2 and the third press leaves the pager.
        assertEquals(3, pager.adapter!!.itemCount)

        activity.binding.viewNext.performClick()
        assertEquals(1, pager.currentItem)
        runUntil(stepMs = 600) { true } // past the click debounce
        activity.binding.buttonContinue.performClick()
        assertEquals(2, pager.currentItem)
        assertEquals("Get started", activity.binding.tvNext.text.toString())
        // Each continue press needs its own wait; pressing twice without one would leave the
        // second press inside the debounce window.
        runUntil(stepMs = 600) { true }
        activity.binding.buttonContinue.performClick()

        assertTrue(prefs.isAcceptedTutorial.get())
        val next = shadowOf(activity).nextStartedActivity
        next.opens(IAPActivity::class)
        assertTrue(next.getBooleanExtra("isStartMain", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNativePageThatFailsToLoadIsDroppedFromThePagerShown() {
        App.app.nativeFullTutorial = true
        App.app.abNativeTutorial = "0"
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        val pager = activity.binding.viewPager
        assertSame(activity.nativeAdapter, pager.adapter)

        // The result of runUntil is asserted, so the fragment check below runs only once paging is
        // enabled.
        assertTrue(runUntil { pager.isUserInputEnabled })
        assertEquals(
            listOf(activity.step0Fragment, activity.step1Fragment, activity.step2Fragment),
            activity.nativeAdapter.fragments
        )
        assertEquals(3, pager.adapter!!.itemCount)
    }
}
