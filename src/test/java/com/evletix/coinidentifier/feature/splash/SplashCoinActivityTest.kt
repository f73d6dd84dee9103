/*
 * Runs the splash screen repeatedly under changing preferences and checks where it routes. The
 * order is language setup first, then the tutorial, then the paywall, and the main screen once the
 * user is upgraded. A temporary JSON file, passed through the remote config file property, makes
 * one run see a successful fetch. The property is then cleared so later runs don't read it.
 */
package com.evletix.coinidentifier.feature.splash

import android.content.Intent
import android.text.format.DateUtils
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.feature.language.LanguageActivity
import com.evletix.coinidentifier.feature.main.MainCoinActivity
import com.evletix.coinidentifier.feature.tutorial.TutorialActivity
import com.evletix.coinidentifier.nextScreen
import com.evletix.coinidentifier.prefs
import com.evletix.coinidentifier.runUntil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.evletix.coinidentifier.opens
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystem
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashCoinActivityTest {

    /** Runs the splash to its end: it must open exactly one screen and finish. */
    private fun route(): Intent {
        val splash = Robolectric.buildActivity(SplashCoinActivity::class.java).setup().get()
        val next = nextScreen(splash)!!
        // The clock runs one more second with a condition that never holds, so any delayed
        // navigation fires. The null check that follows then proves the splash opened only one
        // screen.
        runUntil(seconds = 1) { false }
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
        return next
    }

    @Test
    fun routesByUpgradeLanguageAndTutorialOnceWhetherTheFetchFailsOrNot() {
        // The counter is 3 and dated two days back, so this route must bring it to 0.
        prefs.numberRequested.set(3)
        prefs.lastedTimeRequested.set(ShadowSystem.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS)
        val language = route()
        language.opens(LanguageActivity::class)
        assertTrue(language.getBooleanExtra("isNextScreen", false))
        // The free requests of another day are reset.
        assertEquals(0, prefs.numberRequested.get())

        // Each step adds one preference on top of the last, so each route starts from the previous
        // state: once language is set, the tutorial comes next.
        prefs.isConfigLanguage.set(true)
        route().opens(TutorialActivity::class)

        // A successful fetch (an empty config) also routes, once.
        val file = File.createTempFile("remoteconfig", ".json").apply { writeText("{}"); deleteOnExit() }
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        try {
            prefs.isAcceptedTutorial.set(true)
            val paywall = route()
            paywall.opens(IAPActivity::class)
            assertTrue(paywall.getBooleanExtra("isStartMain", false))
        } finally {
            System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        }

        prefs.isUpgraded.set(true) // the paid state, set by the test only
        route().opens(MainCoinActivity::class)
    }
}
