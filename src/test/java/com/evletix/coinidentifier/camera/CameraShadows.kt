package com.evletix.coinidentifier.camera

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.Executor

/**
 * Routes CameraX to the stand-in camera device in the camera screens' tests:
 * @Config(shadows = [CameraBinding::class, CameraCapture::class], instrumentedPackages = CAMERA_PACKAGES).
 */
const val CAMERA_PACKAGES = "androidx.camera.core"
const val CAMERA_LIFECYCLE_PACKAGE = "androidx.camera.lifecycle"

object CameraDevice {
    var device = StandInCamera()
    var bound = false

    fun reset() {
        device = StandInCamera()
        bound = false
    }
}

/** CameraX's binding of the use cases gives the stand-in camera device. */
@Implements(value = ProcessCameraProvider::class, isInAndroidSdk = false)
class CameraBinding {
    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera =
        CameraDevice.device.also { CameraDevice.bound = true }
}

/** CameraX's capture into a file is taken by the stand-in camera device. */
@Implements(value = ImageCapture::class, isInAndroidSdk = false)
class CameraCapture {
    @Implementation
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) =
        CameraDevice.device.takePicture(options, executor, callback)
}
