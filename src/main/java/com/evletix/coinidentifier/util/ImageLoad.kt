package com.evletix.coinidentifier.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads the image at [url] (a web address, a file or a file:///android_asset/ path) into
 * [imageView] with Glide, showing [placeholder] meanwhile and [error] on failure. [onResult]
 * gets the loaded drawable, or null when the load failed, posted after Glide's callback so that
 * it may start another load.
 */
fun load(
    imageView: ImageView,
    url: String,
    @DrawableRes placeholder: Int? = null,
    @DrawableRes error: Int? = null,
    onResult: (Drawable?) -> Unit = {}
) {
    var request = Glide.with(imageView).load(url)
    if (placeholder != null) request = request.placeholder(placeholder)
    if (error != null) request = request.error(error)
    request.listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            imageView.post { onResult(null) }
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            imageView.post { onResult(resource) }
            return false
        }
    }).into(imageView)
}
