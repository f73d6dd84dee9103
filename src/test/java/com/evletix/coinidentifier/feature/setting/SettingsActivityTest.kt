/*
 * Checks the settings screen: each tapped row starts one intent, which is read back from
 * Robolectric's record of started activities. Any chooser is unwrapped so its inner intent can be
 * compared. Rows open app screens by class name, a share text with the store link for this
 * package, a mail to the contact address, and the policy and terms pages taken from string
 * resources. A second test shows that the premium row hides once the upgraded preference is true.
 */
package com.evletix.coinidentifier.feature.setting

import android.content.Intent
import android.view.View
import androidx.core.content.IntentCompat
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.feature.currency.CurrencyPreferredActivity
import com.evletix.coinidentifier.feature.faq.FAQActivity
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.feature.language.LanguageActivity
import com.evletix.coinidentifier.feature.setting.app_info.AppInfoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The intent inside a chooser (no app here handles e-mail or sharing), else the intent itself. */
fun Intent.unwrapChooser(): Intent =
    if (action == Intent.ACTION_CHOOSER) IntentCompat.getParcelableExtra(this, Intent.EXTRA_INTENT, Intent::class.java)!! else this

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun eachRowOpensItsScreenOrIntent() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val b = activity.binding
        // Each tap consumes the next recorded intent. The taps must therefore follow the order of
        // the assertions, and a row that starts nothing leaves no intent to read.
        fun tap(row: View): Intent {
            row.performClick()
            return shadowOf(activity).nextStartedActivity.unwrapChooser()
        }
        // The consent stand-in never requires privacy options, so their row stays hidden.
        assertEquals(View.GONE, b.viewUpm.visibility)
        assertEquals(View.VISIBLE, b.viewPremium.visibility)
        assertEquals(LanguageActivity::class.java.name, tap(b.cardLanguage).component?.className)
        assertEquals(CurrencyPreferredActivity::class.java.name, tap(b.cardCurrency).component?.className)
        assertEquals(FAQActivity::class.java.name, tap(b.viewHelp).component?.className)
        // The shared text is built from the running package name, so the expected value follows
        // the test build's package rather than a fixed id.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.packageName,
            tap(b.cardTell).getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(AppInfoActivity::class.java.name, tap(b.cardInfo).component?.className)
        val mail = tap(b.cardSuggestion)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertArrayEquals(arrayOf("contact@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(IAPActivity::class.java.name, tap(b.viewPremium).component?.className)
        assertEquals(activity.getString(R.string.url_privacy_policy), tap(b.viewPolicy).dataString)
        assertEquals(activity.getString(R.string.url_terms_of_service), tap(b.viewTermOf).dataString)
        b.btClose.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun premiumRowIsHiddenForUpgradedUsers() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.prefs.isUpgraded.set(true) // the paid state, set by the test alone
        // Idling the main looper lets work posted after the preference change run before the
        // visibility is read.
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, activity.binding.viewPremium.visibility)
    }
}
