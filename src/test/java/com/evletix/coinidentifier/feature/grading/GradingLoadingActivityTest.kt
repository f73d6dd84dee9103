/*
 * Robolectric tests for GradingLoadingActivity. Before each test, keys points IdentifyApi at the
 * StandInServer, sets the key in both prefs and the app config, and puts two coin-side bitmaps on
 * App.app. Each test then builds the activity and polls the main looper with waitFor. The happy
 * path waits for GradingResultActivity to start and decodes the JSON extra it receives with Gson.
 * The failure path removes one side, or points the API away from the running server, and closes
 * the dialog that appears.
 */
package com.evletix.coinidentifier.feature.grading

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.dialog.ErrorDialog
import com.evletix.coinidentifier.common.dialog.FailureDialog
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.domain.model.ResultGradingData
import com.evletix.coinidentifier.feature.catalog.CatalogEntryPoint
import com.evletix.coinidentifier.standin.StandInServer
import com.google.gson.Gson
import dagger.hilt.android.EntryPointAccessors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GradingLoadingActivityTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own started server,
     * which stop closes afterwards.
     */
    private val server = StandInServer().start()

    @Before
    fun keys() {
        IdentifyApi.baseUrl = server.baseUrl
        App.app.prefs.key4 = "test-key"
        // The same key goes to prefs.key4 and to keysApi on the app config reached through
        // CatalogEntryPoint, so the grading request has a key from both places.
        EntryPointAccessors.fromApplication(App.app, CatalogEntryPoint::class.java).appConfig().keysApi = listOf("test-key")
        // The two sides are distinct solid-colour 512x384 bitmaps; the failure test later sets
        // endBitmap to null and then to the front bitmap.
        App.app.frontBitmap = Bitmap.createBitmap(512, 384, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }
        App.app.endBitmap = Bitmap.createBitmap(512, 384, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
    }

    @After
    fun stop() = server.close()

    @Test
    fun gradesBothSidesAndOpensTheResult() {
        val loading = Robolectric.buildActivity(GradingLoadingActivity::class.java).setup().get()

        // nextStartedActivity stays null until the activity starts something, so waitFor keeps
        // advancing the looper in 50 ms steps until the result screen is launched.
        val next = waitFor { shadowOf(loading).nextStartedActivity }
        assertEquals(GradingResultActivity::class.java.name, next.component?.className)
        val result = Gson().fromJson(next.getStringExtra(GradingResultActivity.inputData), ResultGradingData::class.java)
        assertTrue(result.name.isNotBlank())
        assertTrue(result.rating in 1..100)
        assertTrue(result.gradingData!!.referencePrice!!.startsWith("$"))
        assertNotNull(result.gradingData!!.fair)
        assertNotNull(result.identifyData!!.country)
        // All three step icons must be visible by the time the result screen is started, and the
        // loading screen finishes itself.
        assertTrue(loading.binding.icDone1.isVisible && loading.binding.icDone2.isVisible && loading.binding.icDone3.isVisible)
        assertTrue(loading.isFinishing)
    }

    @Test
    fun missingSideOrFailedRequestShowsItsMessageAndCloses() {
        // With no reverse side the expected outcome is FailureDialog, which must be closed before
        // the activity finishes.
        App.app.endBitmap = null
        val noReverse = Robolectric.buildActivity(GradingLoadingActivity::class.java).setup().get()
        closeDialog(waitFor { noReverse.supportFragmentManager.fragments.firstOrNull() as? FailureDialog })
        assertTrue(noReverse.isFinishing)

        // Both sides are set again so this case gets as far as the request; the base URL no longer
        // points at the running server, so the request fails and ErrorDialog is expected.
        App.app.endBitmap = App.app.frontBitmap
        IdentifyApi.baseUrl = "http://127.0.0.1:9/"
        val offline = Robolectric.buildActivity(GradingLoadingActivity::class.java).setup().get()
        closeDialog(waitFor { offline.supportFragmentManager.fragments.firstOrNull() as? ErrorDialog })
        assertTrue(offline.isFinishing)
    }

    /**
     * Taps the dialog's btClose, then runs due main-looper tasks so that the activity's finish is
     * visible to the isFinishing checks.
     */
    private fun closeDialog(dialog: DialogFragment) {
        dialog.requireView().findViewById<View>(R.id.btClose).performClick()
        idle(0)
    }
}
