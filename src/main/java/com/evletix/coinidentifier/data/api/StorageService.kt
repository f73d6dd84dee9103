package com.evletix.coinidentifier.data.api

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Makes the two photos sendable to the AI service. No upload server can be had, so each photo is
 * given as a data: URL holding its JPEG bytes in base64 (the AI service takes these as image URLs).
 */
@Singleton
class StorageService @Inject constructor() {

    /** The data: URLs of the two photos; a missing photo gives "". */
    suspend fun uploadImage(image1: Bitmap?, image2: Bitmap?): Pair<String, String> =
        withContext(Dispatchers.Default) {
            Pair(toDataUrl(image1), toDataUrl(image2))
        }

    private fun toDataUrl(bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        val bytes = ByteArrayOutputStream().use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            out.toByteArray()
        }
        return "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
