/*
 * Drives LanguageActivity under Robolectric, where the isNextScreen extra decides where Done
 * leads. With the extra set, Done saves the choice and goes to TutorialActivity; without it, Done
 * goes to IAPActivity with isStartMain set. The first test picks a list entry, taps Done and reads
 * the saved prefs. It then opens the started tutorial to check that the picked language and its
 * right-to-left layout are applied to a later screen.
 */
package com.evletix.coinidentifier.feature.language

import android.content.Intent
import android.view.View
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.feature.tutorial.TutorialActivity
import com.evletix.coinidentifier.open
import com.evletix.coinidentifier.prefs
import com.evletix.coinidentifier.runUntil
import com.evletix.coinidentifier.opens
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {

    /**
     * setup() runs the full lifecycle up to visible, with the flag the screen reads to pick its
     * next destination.
     */
    private fun openLanguage(isNextScreen: Boolean): LanguageActivity =
        Robolectric.buildActivity(
            LanguageActivity::class.java,
            Intent(App.app, LanguageActivity::class.java).putExtra("isNextScreen", isNextScreen)
        ).setup().get()

    @Test
    fun doneSavesThePickedLanguageWhichTheNextScreensUse() {
        val activity = openLanguage(isNextScreen = true)
        val list = activity.binding.recyclerLanguage
        // The list holds 13 languages, and entry 11 is the one expected to be saved as "ar".
        assertEquals(13, list.adapter!!.itemCount)
        // A RecyclerView only binds holders for positions on screen, so the list is scrolled first
        // and runUntil waits for the holder before it is clicked.
        list.scrollToPosition(11)
        runUntil { list.findViewHolderForAdapterPosition(11) != null }
        list.findViewHolderForAdapterPosition(11)!!.itemView.performClick()
        activity.binding.viewDone.performClick()

        assertEquals("ar", prefs.keyAppLanguage.get())
        assertTrue(prefs.isConfigLanguage.get())
        val next = shadowOf(activity).nextStartedActivity
        next.opens(TutorialActivity::class)
        // Building the recorded intent into a real activity proves that the saved language reaches
        // a later screen's configuration, not just prefs.
        val tutorial = open(next).get()
        assertEquals("ar", tutorial.resources.configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, tutorial.resources.configuration.layoutDirection)
    }

    @Test
    fun withoutTheNextScreenExtraDoneGoesToThePaywall() {
        val activity = openLanguage(isNextScreen = false)
        // Done is tapped without picking an entry, because this path checks only the destination
        // and its extra.
        activity.binding.viewDone.performClick()
        val next = shadowOf(activity).nextStartedActivity
        next.opens(IAPActivity::class)
        assertTrue(next.getBooleanExtra("isStartMain", false))
    }
}
