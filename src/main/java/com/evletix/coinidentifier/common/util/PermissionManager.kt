package com.evletix.coinidentifier.common.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The camera permission, and the photo picker of the coin camera screens. */
class PermissionManager @Inject constructor(@ApplicationContext private val context: Context) {

    fun hasCamera(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED

    /** Asks for the camera; the answer reaches [activity]'s onRequestPermissionsResult. */
    fun requestCamera(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), requestCode)
    }

    /**
     * Lets the user pick up to two photos through the system picker, which needs no storage
     * permission. The picked images reach [activity]'s onActivityResult under [requestCode]
     * (in its clip data).
     */
    fun requestReadMediaImage(activity: Activity, requestCode: Int) {
        val picker = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        ActivityCompat.startActivityForResult(activity, Intent.createChooser(picker, null), requestCode, null)
    }
}
