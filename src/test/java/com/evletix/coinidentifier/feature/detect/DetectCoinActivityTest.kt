/*
 * Tests the two-sided coin capture screen with the camera classes shadowed, so capture and binding
 * run through CameraDevice. A photo taken or picked fills the obverse first and then the reverse;
 * once both are set, the screen checks the network and either puts both bitmaps on App and starts
 * the scan with the set id, or shows an error toast and clears both sides. Helpers open the
 * screen, take a photo, answer the photo picker and collect the started screens; CameraDevice is
 * reset before each test, so no binding or torch state carries over.
 */
package com.evletix.coinidentifier.feature.detect

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.Camera
import androidx.core.view.isVisible
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.camera.*
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.feature.process_scan.ProcessScanActivity
import com.evletix.coinidentifier.feature.process_scan.tapLater
import com.evletix.coinidentifier.feature.process_scan.waitUntil
import com.evletix.coinidentifier.feature.setting.SettingsActivity
import com.evletix.coinidentifier.feature.tip.SnapTipsActivity
import java.io.File
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Both camera shadows and the instrumented camera packages are needed for the shadows to replace
 * the real CameraX calls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CameraBinding::class, CameraCapture::class], instrumentedPackages = [CAMERA_PACKAGES, CAMERA_LIFECYCLE_PACKAGE])
class DetectCoinActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        CameraDevice.reset()
    }

    /**
     * Without the camera permission the screen never binds, so the wait for binding runs only when
     * the permission is granted. The set id 7 must reach the scan screen.
     */
    private fun open(camera: Boolean = true): DetectCoinActivity {
        if (camera) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, DetectCoinActivity::class.java).putExtra("idSet", 7L)
        return Robolectric.buildActivity(DetectCoinActivity::class.java, intent).setup().get()
            .also { if (camera) waitUntil { CameraDevice.bound } }
    }

    /** Takes a photo; the overlay shown meanwhile goes once the photo is stored and handled. */
    private fun capture(a: DetectCoinActivity) {
        tapLater(a.binding.capImage)
        waitUntil { !a.binding.viewEnable.isVisible }
    }

    /**
     * nextStartedActivity hands out each intent once, so intents are kept here across calls;
     * permission request intents are dropped.
     */
    private val started = mutableListOf<Intent>()

    /** The screens started so far, past the system's permission requests. */
    private fun started(a: Activity): List<Intent> {
        // The sequence ends at the first null, which drains every intent started so far.
        generateSequence { shadowOf(a).nextStartedActivity }
            .filterTo(started) { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
        return started
    }

    private fun scans(a: Activity) = started(a).filter { it.component?.className == ProcessScanActivity::class.java.name }

    /**
     * Writes a 32×32 PNG to the cache directory and returns its file URI as a picked photo.
     */
    private fun photo(name: String): Uri = Uri.fromFile(File(app.cacheDir, "$name.png").apply {
        outputStream().use { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    /** Chooses the gallery, grants the photo permission and answers the picker; gives the picker's intent. */
    private fun pick(a: DetectCoinActivity, result: Intent): Intent {
        tapLater(a.binding.choosePhoto)
        // The gallery asks for READ_MEDIA_IMAGES; the grant is delivered by calling the result
        // method directly.
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions.single())
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Started-for-result intents are skipped until the system photo picker appears.
        val picker = generateSequence { shadowOf(a).nextStartedActivityForResult?.intent }
            .first { it.action == MediaStore.ACTION_PICK_IMAGES }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result)
        return picker
    }

    /**
     * Both bitmaps on App and the set id 7 in the scan intent show that the two sides went
     * through; the screen finishes after starting the scan.
     */
    private fun assertScanOpensWithBothPhotos(a: DetectCoinActivity) {
        waitUntil { scans(a).isNotEmpty() }
        assertEquals(7L, scans(a).single().getLongExtra("idSet", -1))
        assertNotNull(App.app.frontBitmap)
        assertNotNull(App.app.endBitmap)
        assertTrue(a.isFinishing)
    }

    @Test
    fun capturingTheObverseThenTheReverseOpensTheScanWithBothPhotos() {
        val a = open()
        capture(a)
        // After one photo, only the obverse is set and no scan starts.
        assertTrue(a.hasObverse)
        assertTrue(a.binding.closeObserve.isVisible)
        assertEquals(listOf<Intent>(), scans(a))
        capture(a)
        // Each capture stores its own file in filesDir with the TakePhoto_ prefix, and both sides
        // are held as file URIs.
        assertEquals(2, a.filesDir.listFiles { f -> f.name.startsWith("TakePhoto_") }!!.size)
        assertEquals(listOf(a.obverseUri, a.reverseUri).map { it?.scheme }, listOf("file", "file"))
        assertScanOpensWithBothPhotos(a)
    }

    @Test
    fun pickingTheTwoSidesFromTheGalleryOpensTheScanWithBothPhotos() {
        val a = open(camera = false)
        val both = ClipData.newRawUri(null, photo("obverse")).apply { addItem(ClipData.Item(photo("reverse"))) }
        val picker = pick(a, Intent().apply { clipData = both })
        // With no side set, the picker allows two images, and both items of the ClipData are used
        // in order.
        assertEquals(2, picker.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0))
        assertScanOpensWithBothPhotos(a)
    }

    @Test
    fun pickingOneSideAtATimeAsksForOnePhotoOnceTheFirstSideIsSet() {
        val a = open(camera = false)
        pick(a, Intent().setData(photo("obverse")))
        waitUntil { a.binding.closeObserve.isVisible }
        assertEquals(listOf<Intent>(), scans(a))
        val second = pick(a, Intent().setData(photo("reverse")))
        // Once the obverse is set, the picker asks for one image and sends no limit extra.
        assertFalse(second.hasExtra(MediaStore.EXTRA_PICK_IMAGES_MAX))
        assertScanOpensWithBothPhotos(a)
    }

    @Test
    fun eachCloseButtonClearsOnlyItsOwnSide() {
        val a = open()
        capture(a)
        // With only the obverse set, closing the reverse keeps it; closing the obverse empties it
        // and hides its close button.
        tapLater(a.binding.closeReverse)
        assertNotNull(a.obverseUri)
        assertTrue(a.binding.closeObserve.isVisible)
        tapLater(a.binding.closeObserve)
        assertNull(a.obverseUri)
        assertFalse(a.binding.closeObserve.isVisible)
        // A new capture fills the obverse again and leaves the reverse empty.
        capture(a)
        assertTrue(a.hasObverse)
        assertNull(a.reverseUri)
    }

    @Test
    fun theTorchZoomTipsSettingsPremiumBannerAndClose() {
        val a = open()
        tapLater(a.binding.flash)
        // The torch flag on CameraDevice and the flash icon change together; a second tap turns it
        // off.
        assertTrue(CameraDevice.device.torch)
        assertEquals(R.drawable.ic_thunder, shadowOf(a.binding.flash.drawable).createdFromResId)
        tapLater(a.binding.flash)
        assertFalse(CameraDevice.device.torch)
        a.binding.zoomCamera.progress = 50
        assertEquals(3.5f, CameraDevice.device.zoomRatio, 0.001f)
        // Each button starts its screen; last works because started keeps every intent in order.
        listOf(a.binding.snapTips to SnapTipsActivity::class, a.binding.imgSetting to SettingsActivity::class,
            a.binding.viewPremium to IAPActivity::class).forEach { (view, screen) ->
            tapLater(view)
            assertEquals(screen.java.name, started(a).last().component?.className)
        }
        // The premium banner follows the upgrade pref once the main looper has run.
        App.app.prefs.isUpgraded.set(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(a.binding.viewPremium.isVisible)
        tapLater(a.binding.imgCloseDetect)
        assertTrue(a.isFinishing)
    }

    @Test
    fun refusingTheCameraOffersThisAppsSettings() {
        val a = open(camera = false)
        // A refused camera shows a dialog; its positive button opens this app's details in system
        // settings.
        a.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        tapLater((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        val settings = started(a).single()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    @Test
    fun withoutANetworkTheTwoPhotosGiveAToastAndTheScreenStartsOver() {
        val a = open()
        // With no active network, the second photo does not start a scan: a toast appears and both
        // sides are cleared.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        capture(a)
        capture(a)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.internet_error) }
        assertNull(a.obverseUri)
        assertNull(a.reverseUri)
        assertEquals(listOf<Intent>(), scans(a))
    }
}
