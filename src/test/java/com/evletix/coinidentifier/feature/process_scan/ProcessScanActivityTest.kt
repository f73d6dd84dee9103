/*
 * Drives ProcessScanActivity against StandInServer, with both photos prepared in App.app and the
 * AppConfig taken from the Hilt graph, where the scan leaves the advanced results. The tests cover
 * four cases: a scan that survives a rotation and starts IdentifyCoinActivity2 with the coin name
 * and idSet, the dialog each failure ends in, the paywall for a free user at the limit, and a
 * cancel before any result. waitUntil advances the main looper while network work runs elsewhere.
 */
package com.evletix.coinidentifier.feature.process_scan

import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.common.dialog.ErrorDialog
import com.evletix.coinidentifier.common.dialog.FailureDialog
import com.evletix.coinidentifier.common.dialog.NetworkDialog
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.feature.catalog.CatalogEntryPoint
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.feature.process_scan.indetify.IdentifyCoinActivity2
import com.evletix.coinidentifier.standin.StandInServer
import dagger.hilt.android.EntryPointAccessors
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProcessScanActivityTest {

    /**
     * Read on each use, so it follows the application Robolectric sets up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = StandInServer().start()
    /**
     * Taken from the application's entry point in setUp, and the tests read dataCoinInfoStart and
     * dataCoinInfoEnd from it.
     */
    private lateinit var config: AppConfig

    @Before
    fun setUp() {
        IdentifyApi.baseUrl = server.baseUrl
        GoogleCustomSearch.baseUrl = server.baseUrl
        // Both prefs keys get a value; the failure test later sets key4 to refused-key to reach
        // ErrorDialog.
        App.app.prefs.key3 = "test-key"
        App.app.prefs.key4 = "test-key"
        // The two sides, as the camera screen hands them over.
        App.app.frontBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        App.app.endBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        config = EntryPointAccessors.fromApplication(app, CatalogEntryPoint::class.java).appConfig()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Left unstarted so each test chooses how far the lifecycle runs, and idSet 7 must reach the
     * result intent unchanged.
     */
    private fun scan() = Robolectric.buildActivity(
        ProcessScanActivity::class.java, Intent(app, ProcessScanActivity::class.java).putExtra("idSet", 7L)
    )

    private fun open(): ProcessScanActivity = scan().setup().get()

    /**
     * Keeps only DialogFragments, so an empty list means no dialog is attached.
     */
    private fun dialog(a: ProcessScanActivity) = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()

    @Test
    fun scanningIdentifiesTheCoinAndOpensItsResult() {
        val controller = scan().setup()
        // A rotation keeps the screen, its photos and the running scan.
        RuntimeEnvironment.setQualifiers("+land")
        // setQualifiers only changes the resource configuration. configurationChange applies it to
        // the running activity, which is then read again through controller.get().
        controller.configurationChange()
        val a = controller.get()
        // peek leaves the intent queued, so nextStartedActivity below still returns it.
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val result = shadowOf(a).nextStartedActivity
        assertEquals(IdentifyCoinActivity2::class.java.name, result.component?.className)
        val name = result.getStringExtra(IdentifyCoinActivity2.NameData)!!
        assertTrue(name.isNotBlank())
        assertEquals(7L, result.getLongExtra("idSet", -1))
        assertTrue(a.isFinishing)
        // One finished scan raises the request count from 0 to 1.
        assertEquals(1, App.app.prefs.numberRequested.get())
        // The two advanced requests, about the coin found, reach the result screen through config.
        waitUntil { config.dataCoinInfoStart != null && config.dataCoinInfoEnd != null }
        assertEquals(name, config.dataCoinInfoStart?.info?.name)
        // Runs pending main-thread work, so a late dialog would already be attached when the list
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<DialogFragment>(), dialog(a))
    }

    @Test
    fun aScanWithoutBothPhotosAnAcceptedKeyOrANetworkEndsInItsDialog() {
        // Each call opens a new screen, waits for its single dialog, checks the type, and checks
        // that Close finishes the screen. The causes accumulate: the last case still has the
        // refused key, so a missing network is expected to be reported ahead of it.
        fun endsIn(expected: Class<out DialogFragment>) {
            val a = open()
            waitUntil { dialog(a).isNotEmpty() }
            assertEquals(expected, dialog(a).single().javaClass)
            dialog(a).single().requireView().findViewById<View>(R.id.btClose).performClick()
            assertTrue(a.isFinishing)
        }
        // Without the back photo the scan ends in FailureDialog.
        App.app.endBitmap = null
        endsIn(FailureDialog::class.java)
        App.app.endBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        App.app.prefs.key4 = "refused-key"
        endsIn(ErrorDialog::class.java)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        endsIn(NetworkDialog::class.java)
        // None of the failing cases may store an advanced result.
        assertNull(config.dataCoinInfoStart)
    }

    @Test
    fun aFreeUserPastTheFreeLimitIsSentToThePaywallFirst() {
        // At 3 requests a free user is past the limit, so the paywall opens while the scan screen
        // stays open and nothing is stored.
        App.app.prefs.numberRequested.set(3)
        val a = open()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(IAPActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        assertFalse(a.isFinishing)
        assertNull(config.dataCoinInfoStart)
    }

    @Test
    fun cancellingStopsTheScanBeforeTheResult() {
        // Cancelled as soon as the screen shows, before any answer can reach it.
        val a = scan().create().get()
        // Only create() has run when cancel is tapped.
        a.binding.cancelView.performClick()
        assertTrue(a.isFinishing)
        // The advanced requests still complete into config, yet after the cancel no result screen
        // may start.
        waitUntil { config.dataCoinInfoStart != null && config.dataCoinInfoEnd != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(a).peekNextStartedActivity())
    }
}
