// Stand-in for the camera device. CameraX is real, but Robolectric has no camera for it to bind
// and no frame to capture, and CameraX's own test doubles (androidx.camera:camera-testing) are not
// served. This is what binding the use cases gives: a Camera whose control keeps the torch state
// and the zoom ratio asked for, and whose capture writes a photo into the file of the capture's
// OutputFileOptions and reports its Uri saved on the given executor, as ImageCapture does on a
// device. Tests route CameraX's binding and capture to it.
package com.evletix.coinidentifier.camera

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageCapture
import androidx.camera.core.impl.CameraConfig
import androidx.camera.core.impl.CameraConfigs
import androidx.camera.core.impl.utils.futures.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

class StandInCamera : Camera {

    var torch = false
        private set
    var zoomRatio = 1f
        private set

    private val control = object : CameraControl {
        override fun enableTorch(torch: Boolean): ListenableFuture<Void> {
            this@StandInCamera.torch = torch
            return Futures.immediateFuture(null)
        }

        override fun setZoomRatio(ratio: Float): ListenableFuture<Void> {
            zoomRatio = ratio
            return Futures.immediateFuture(null)
        }

        override fun setLinearZoom(linearZoom: Float): ListenableFuture<Void> =
            setZoomRatio(1f + linearZoom)

        override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> =
            Futures.immediateFuture(FocusMeteringResult.emptyInstance())

        override fun cancelFocusAndMetering(): ListenableFuture<Void> = Futures.immediateFuture(null)

        override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> = Futures.immediateFuture(value)
    }

    override fun getCameraControl(): CameraControl = control

    override fun getCameraInfo(): CameraInfo = throw UnsupportedOperationException("no camera info here")

    override fun getExtendedConfig(): CameraConfig = CameraConfigs.defaultConfig()

    /** ImageCapture.takePicture into a file. */
    fun takePicture(
        options: ImageCapture.OutputFileOptions,
        executor: Executor,
        callback: ImageCapture.OnImageSavedCallback
    ) {
        val file = options.file ?: throw UnsupportedOperationException("only file captures here")
        val photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        photo.eraseColor(Color.rgb(200, 160, 60))
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file))) }
    }
}
