package com.evletix.coinidentifier.standin.camera

import android.graphics.Bitmap
import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.util.concurrent.Executor

/**
 * Stands in for a device camera's still capture (CameraX ImageCapture.takePicture). Where there
 * is no camera (Robolectric), CameraX binds none and a screen has no ImageCapture; CameraX's test
 * doubles (camera-testing) are not served here. [frame] is what the lens sees, set by a run or a
 * test: takePicture writes it to the options' file as JPEG and reports the saved file on
 * [executor], as CameraX does. With no frame nothing is captured, as with an unbound camera.
 */
object StandInCamera {

    @Volatile
    var frame: Bitmap? = null

    fun takePicture(
        options: ImageCapture.OutputFileOptions,
        executor: Executor,
        callback: ImageCapture.OnImageSavedCallback
    ) {
        val picture = frame ?: return
        val file = options.file ?: return
        executor.execute {
            try {
                file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file)))
            } catch (e: Exception) {
                callback.onError(ImageCaptureException(ImageCapture.ERROR_FILE_IO, "${e.message}", e))
            }
        }
    }
}
