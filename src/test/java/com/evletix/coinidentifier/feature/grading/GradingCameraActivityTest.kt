/*
 * Tests the grading capture screen with the camera classes shadowed: obverse then reverse, taken
 * by camera or picked from the gallery one at a time, leads to GradingLoadingActivity, and the
 * screen finishes. Both sides are decoded onto App's frontBitmap and endBitmap, scaled so the
 * longer side is 512. CameraDevice is reset before each test, and idle moves the main looper on
 * between taps so a second tap is handled.
 */
package com.evletix.coinidentifier.feature.grading

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.feature.setting.SettingsActivity
import com.evletix.coinidentifier.feature.tip.SnapTipsActivity
import com.evletix.coinidentifier.camera.*
import org.junit.Before
import org.robolectric.annotation.Config
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The same camera shadows and instrumented packages as the detection tests, so capture runs
 * through CameraDevice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CameraBinding::class, CameraCapture::class], instrumentedPackages = [CAMERA_PACKAGES, CAMERA_LIFECYCLE_PACKAGE])
class GradingCameraActivityTest {

    @Before
    fun newCamera() = CameraDevice.reset()

    @Test
    fun capturesObverseThenReverseAndOpensGrading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val camera = Robolectric.buildActivity(GradingCameraActivity::class.java).setup().get()
        // waitFor gives back the block's first non-null value, so takeIf turns false into null and
        // waits for binding.
        waitFor(200) { CameraDevice.bound.takeIf { it } }

        camera.binding.capImage.performClick()
        waitFor(200) { camera.hasObverse }
        assertTrue(camera.binding.closeObserve.isVisible)
        // The clock moves on a second before the next capture, so the second tap is handled.
        idle(1_000)
        camera.binding.capImage.performClick()

        val next = waitFor(200) { shadowOf(camera).nextStartedActivity }
        assertEquals(GradingLoadingActivity::class.java.name, next.component?.className)
        assertTrue(camera.isFinishing)
        // Both sides decoded and scaled so that the longer side is 512 (the stand-in's photos are square).
        assertEquals(512, App.app.frontBitmap!!.width)
        assertEquals(512, App.app.frontBitmap!!.height)
        assertEquals(512, App.app.endBitmap!!.width)
    }

    @Test
    fun picksOneImageAtATimeAndGradesThem() {
        val camera = Robolectric.buildActivity(GradingCameraActivity::class.java).setup().get()
        // Two 300×600 PNGs in filesDir serve as the picked photos.
        val picked = List(2) { i ->
            File(camera.filesDir, "pick$i.png").apply {
                outputStream().use { Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        for (file in picked) {
            camera.binding.choosePhoto.performClick()
            val pick = shadowOf(camera).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
            // The gallery's answer is not taken for the camera's: the screen stays open.
            shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            assertFalse(camera.isFinishing)
            // Clearing leaves only the grading screen to be found once both sides are set.
            shadowOf(camera).clearNextStartedActivities()
            idle(1_000)
        }
        val next = waitFor(200) { shadowOf(camera).nextStartedActivity }
        assertEquals(GradingLoadingActivity::class.java.name, next.component?.className)
        // The first pick becomes the obverse; the 300×600 images scale to 256×512, so the height
        // is 512.
        assertEquals(Uri.fromFile(picked[0]), camera.uriObverse)
        assertEquals(512, App.app.endBitmap!!.height)
    }

    @Test
    fun aSideFromTheGalleryThenACaptureOpensGrading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val camera = Robolectric.buildActivity(GradingCameraActivity::class.java).setup().get()
        waitFor(200) { CameraDevice.bound.takeIf { it } }
        // A drawable resource URI in ClipData is taken as the picked obverse.
        val picked = Uri.parse("android.resource://${camera.packageName}/${R.drawable.coin_is_fails}")
        camera.binding.choosePhoto.performClick()
        val pick = shadowOf(camera).nextStartedActivityForResult
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", picked) })
        shadowOf(camera).clearNextStartedActivities()
        // A capture after the picked obverse fills the reverse and opens grading with the picked
        // obverse kept.
        camera.binding.capImage.performClick()
        val next = waitFor(200) { shadowOf(camera).nextStartedActivity }
        assertEquals(GradingLoadingActivity::class.java.name, next.component?.className)
        assertEquals(picked, camera.uriObverse)
    }

    @Test
    fun screenControls() {
        // No camera permission is granted here, so nothing is bound.
        val camera = Robolectric.buildActivity(GradingCameraActivity::class.java).setup().get()
        val b = camera.binding
        // A capture with no camera bound gets no callback; the overlay does not stay up.
        b.capImage.performClick()
        idle(1_000)
        assertFalse(b.viewEnable.isVisible)
        shadowOf(camera).clearNextStartedActivities()
        // Free user: the premium banner shows; an upgraded one does not see it.
        assertTrue(b.viewPremium.isVisible)
        camera.prefs.isUpgraded.set(true)
        idle(0)
        assertFalse(b.viewPremium.isVisible)

        // Camera refused: the dialog leads to this app's settings page.
        camera.onRequestPermissionsResult(GradingCameraActivity.REQUEST_CAMERA_PERMISSION,
            arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(0)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(camera).nextStartedActivity.action)

        val flashIcon = b.flash.drawable
        b.flash.performClick()
        // A flash tap swaps the icon's drawable for another one.
        assertTrue(flashIcon !== b.flash.drawable)

        b.snapTips.performClick()
        assertEquals(SnapTipsActivity::class.java.name, shadowOf(camera).nextStartedActivity.component?.className)
        // The clock moves on before the settings tap, so it is handled as a new tap.
        idle(1_000)
        b.imgSetting.performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(camera).nextStartedActivity.component?.className)

        // Clearing the reverse keeps the obverse; clearing the obverse clears both.
        camera.uriObverse = Uri.parse("file:///o.png"); camera.uriReverse = Uri.parse("file:///r.png")
        b.closeReverse.performClick()
        assertNull(camera.uriReverse)
        assertEquals(Uri.parse("file:///o.png"), camera.uriObverse)
        camera.uriReverse = Uri.parse("file:///r.png")
        b.closeObserve.performClick()
        assertNull(camera.uriObverse)
        assertNull(camera.uriReverse)

        // The close icon finishes the screen.
        b.imgCloseDetect.performClick()
        assertTrue(camera.isFinishing)
    }
}
