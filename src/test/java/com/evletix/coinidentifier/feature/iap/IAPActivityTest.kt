/*
 * Robolectric tests for IAPActivity. Each test opens the paywall from the Intent that startIAP
 * starts on a bare host Activity, so isStartMain and isTrial arrive exactly as that call packs
 * them. The tests check the shown prices and plan selection, where the close button leads for each
 * combination of flags, and that the screen leaves on its own once prefs reports an upgrade.
 */
package com.evletix.coinidentifier.feature.iap

import android.app.Activity
import android.content.Intent
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.feature.iap.trial.TrialActivity
import com.evletix.coinidentifier.feature.main.MainCoinActivity
import com.evletix.coinidentifier.navigation.startIAP
import com.evletix.coinidentifier.nextScreen
import com.evletix.coinidentifier.prefs
import com.evletix.coinidentifier.opens
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IAPActivityTest {

    /** The paywall as Navigator.startIAP opens it. */
    private fun openPaywall(isStartMain: Boolean = false, isTrial: Boolean = false): IAPActivity {
        // A plain Activity is enough as host; the paywall is built from the Intent captured by its
        // shadow.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.startIAP(isStartMain, isTrial)
        return Robolectric.buildActivity(IAPActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun showsThePricesAndATappedPlanIsChosenAndBoughtUnpaid() {
        val activity = openPaywall(isStartMain = true)
        with(activity.binding) {
            assertTrue(priceWeek.text.contains("4.99"))
            // The weekly figures match the plan price spread over its period: 9.99 over four weeks
            // is about 2.50, and 29.99 over 52 weeks is about 0.58.
            assertTrue(priceMonth.text.contains("9.99") && priceWeekOfMonth.text.contains("2.50"))
            assertTrue(priceYear.text.contains("29.99") && priceWeekOfYear.text.contains("0.58"))
            assertEquals("Start free trial", textContinue.text.toString())

            // Tapping the monthly plan replaces the trial wording and moves the check mark from
            // the yearly box to the monthly one.
            viewMonth.performClick()
            assertEquals("Continue", textContinue.text.toString())
            assertNotNull(checkboxMonth.drawable)
            assertNull(checkboxYear.drawable)
            // Continue starts a purchase that never completes in the test, so isUpgraded stays
            // false and the screen stays open.
            viewContinue.performClick()
        }
        assertFalse(prefs.isUpgraded.get())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun closeGoesToMainOrTheTrialOfferOrBackWithResultOk() {
        val toMain = openPaywall(isStartMain = true)
        toMain.binding.btClose.performClick()
        // With isStartMain, close starts MainCoinActivity and finishes.
        shadowOf(toMain).nextStartedActivity.opens(MainCoinActivity::class)
        assertTrue(toMain.isFinishing)

        val toTrial = openPaywall(isTrial = true)
        toTrial.binding.btClose.performClick()
        // With isTrial, close starts TrialActivity instead.
        shadowOf(toTrial).nextStartedActivity.opens(TrialActivity::class)
        assertTrue(toTrial.isFinishing)

        // With neither flag, close returns RESULT_OK to the caller and starts nothing checked
        // here.
        val back = openPaywall()
        back.binding.btClose.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(back).resultCode)
        assertTrue(back.isFinishing)
    }

    @Test
    fun leavesByItselfWhenTheUserIsUpgraded() {
        val activity = openPaywall(isStartMain = true)
        prefs.isUpgraded.set(true) // the paid state, set by the test only
        // No tap follows the pref change, so the screen must react to it by itself and start
        // MainCoinActivity.
        nextScreen(activity).opens(MainCoinActivity::class)
        assertTrue(activity.isFinishing)
    }
}
