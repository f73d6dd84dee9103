/*
 * Hides the given view as soon as a Glide drawable request ends, on success and on failure alike.
 * Both callbacks return false, so Glide still handles the result on the target itself.
 */
package com.evletix.coinidentifier.feature.news

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.isGone
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(
    private val view: View
) : RequestListener<Drawable>{
    /**
     * Hides the spinner too; returning false lets Glide run its normal failure handling on the target.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        view.isGone = true
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide put the loaded drawable into the target; returning true would
        // mark it as consumed, and the ImageView would stay empty.
        view.isGone = true
        return false
    }
}
