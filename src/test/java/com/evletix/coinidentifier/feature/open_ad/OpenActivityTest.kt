/*
 * Takes the app to the background and back with StartActivity. It checks that the return starts
 * OpenActivity, that App.app.canOpenBackground is false while that screen lives and true again
 * once it is destroyed, and that the screen finishes with no tap.
 */
package com.evletix.coinidentifier.feature.open_ad

import androidx.startup.InitializationProvider
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.feature.start.StartActivity
import com.evletix.coinidentifier.open
import com.evletix.coinidentifier.runUntil
import com.evletix.coinidentifier.opens
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenActivityTest {

    @Test
    fun comingBackToTheAppShowsTheOpenAdScreenWhichFinishesByItself() {
        // What the manifest's startup provider does on a device (Robolectric installs no providers).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.evletix.coinidentifier.androidx-startup")
        // isOpenBackground is set before StartActivity starts, and canOpenBackground only after
        // its setup.
        App.app.isOpenBackground = true
        val screen = Robolectric.buildActivity(StartActivity::class.java).setup()
        App.app.canOpenBackground = true
        screen.pause().stop()
        runUntil(seconds = 1) { false } // the app is in the background
        // Going to the background alone must start nothing.
        assertTrue(shadowOf(App.app).nextStartedActivity == null)

        screen.restart().resume()
        // The start is recorded on the application rather than on StartActivity.
        val started = shadowOf(App.app).nextStartedActivity
        started.opens(OpenActivity::class)

        val openAd = open(started)
        // OpenActivity clears the flag while it is open, and its destroy sets it back.
        assertFalse(App.app.canOpenBackground)
        assertTrue(runUntil { openAd.get().isFinishing })
        openAd.pause().stop().destroy()
        assertTrue(App.app.canOpenBackground)
    }
}
