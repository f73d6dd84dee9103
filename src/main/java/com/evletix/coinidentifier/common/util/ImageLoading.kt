package com.evletix.coinidentifier.common.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.caverock.androidsvg.SVG
import java.io.File

/** Loads the image at [uri] into this view with Glide; a null uri clears the view. */
fun ImageView.loadImage(uri: Uri?) {
    Glide.with(this).load(uri).into(this)
}

/**
 * Loads the SVG at [url] (a web address or a file:///android_asset/ path) into [imageView].
 * Glide fetches the file and keeps it in its disk cache; AndroidSVG draws it into a bitmap.
 * When the file can't be had or isn't an SVG, the view keeps what it shows.
 */
fun loadSvg(imageView: ImageView, url: String) {
    Glide.with(imageView).downloadOnly().load(url).into(object : CustomViewTarget<ImageView, File>(imageView) {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            val bitmap = try {
                renderSvg(resource)
            } catch (e: Exception) {
                return
            }
            view.setImageBitmap(bitmap)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {}

        override fun onResourceCleared(placeholder: Drawable?) {}
    })
}

/** Draws the SVG document in [file] at its own size (AndroidSVG's default when it has none). */
private fun renderSvg(file: File): Bitmap {
    val picture = file.inputStream().use { SVG.getFromInputStream(it) }.renderToPicture()
    val bitmap = Bitmap.createBitmap(
        picture.width.coerceAtLeast(1),
        picture.height.coerceAtLeast(1),
        Bitmap.Config.ARGB_8888
    )
    Canvas(bitmap).drawPicture(picture)
    return bitmap
}
