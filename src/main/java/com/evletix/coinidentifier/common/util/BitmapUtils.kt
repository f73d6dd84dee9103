package com.evletix.coinidentifier.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/** Decodes the image at [uri] (a content or file uri); null when it can't be opened or decoded. */
fun uriToBitmap(uri: Uri, context: Context): Bitmap? =
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }

/** A copy of [bitmap] scaled, keeping its proportions, so that its longer side is [maxSize]. */
fun resizeBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
    val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
    val width: Int
    val height: Int
    if (ratio > 1f) {
        width = maxSize
        height = (maxSize / ratio).toInt()
    } else {
        height = maxSize
        width = (maxSize * ratio).toInt()
    }
    return Bitmap.createScaledBitmap(bitmap, width.coerceAtLeast(1), height.coerceAtLeast(1), true)
}

/** Object form of [uriToBitmap] and [resizeBitmap]. */
object BitmapUtils {

    fun uriToBitmap(uri: Uri, context: Context): Bitmap? =
        com.evletix.coinidentifier.common.util.uriToBitmap(uri, context)

    fun resizeBitmap(bitmap: Bitmap, maxSize: Int): Bitmap =
        com.evletix.coinidentifier.common.util.resizeBitmap(bitmap, maxSize)
}
