/*
 * Checks the start screen. Tapping every clickable span in the description opens two view intents,
 * terms and privacy, in either order. The first continue opens the paywall told to start main,
 * sets the first-run flag and finishes. A second instance then continues straight to the main
 * screen.
 */
package com.evletix.coinidentifier.feature.start

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.feature.main.MainCoinActivity
import com.evletix.coinidentifier.prefs
import com.evletix.coinidentifier.opens
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    @Test
    fun linksOpenTermsAndPrivacyAndTheFirstContinueOpensThePaywallThenMain() {
        val first = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val desc = first.binding.tvDesc
        val text = desc.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).forEach { it.onClick(desc) }
        // The spans' order isn't fixed by the test, so exactly two intents are taken and their
        // URLs are compared as a set.
        val opened = List(2) { shadowOf(first).nextStartedActivity }
        assertEquals(List(2) { Intent.ACTION_VIEW }, opened.map { it.action })
        assertEquals(
            setOf("https://app.example/terms-of-service", "https://app.example/privacy-policy"),
            opened.map { it.dataString }.toSet()
        )

        first.binding.viewContinue.performClick()
        val paywall = shadowOf(first).nextStartedActivity
        paywall.opens(IAPActivity::class)
        assertTrue(paywall.getBooleanExtra("isStartMain", false))
        assertTrue(prefs.isFirst().get() && first.isFinishing)

        // The first-run flag set by the first continue carries over to this instance, which is why
        // it skips the paywall.
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        again.binding.viewContinue.performClick()
        shadowOf(again).nextStartedActivity.opens(MainCoinActivity::class)
    }
}
