package com.evletix.coinidentifier.common.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The camera permission, and the photo permission of the coin camera screen. */
class PermissionManager @Inject constructor(@ApplicationContext private val context: Context) {

    fun hasCamera(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED

    /** Asks for the camera; the answer reaches [activity]'s onRequestPermissionsResult. */
    fun requestCamera(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), requestCode)
    }

    /**
     * Asks to read the photos (READ_MEDIA_IMAGES, before Android 13 READ_EXTERNAL_STORAGE); the
     * answer reaches [activity]'s onRequestPermissionsResult under [requestCode].
     */
    fun requestReadMediaImage(activity: Activity, requestCode: Int) {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }
}
