/*
 * Robolectric test for TrialActivity. It checks the yearly trial price text, and that continuing
 * without payment leaves isUpgraded false. The close button must stay hidden and back must do
 * nothing until three seconds of main-looper time have passed; after that, close opens
 * MainCoinActivity and finishes.
 */
package com.evletix.coinidentifier.feature.iap.trial

import android.os.Looper
import android.view.View
import com.evletix.coinidentifier.feature.main.MainCoinActivity
import com.evletix.coinidentifier.prefs
import com.evletix.coinidentifier.opens
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrialActivityTest {

    @Test
    fun showsTheYearTrialPriceAndCloseAppearsAfterThreeSecondsAndGoesToMain() {
        val activity = Robolectric.buildActivity(TrialActivity::class.java).setup().get()
        val binding = activity.binding
        assertEquals("3 days free, then $29.99 / year", binding.tvPriceYear.text.toString())
        binding.cardContinue.performClick()
        assertFalse(prefs.isUpgraded.get())

        // Back before the delay must neither start a screen nor finish the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.INVISIBLE, binding.btClose.visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)

        // Advances the looper clock by exactly three seconds so the delayed reveal of btClose
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, binding.btClose.visibility)
        binding.btClose.performClick()
        shadowOf(activity).nextStartedActivity.opens(MainCoinActivity::class)
        assertTrue(activity.isFinishing)
    }
}
