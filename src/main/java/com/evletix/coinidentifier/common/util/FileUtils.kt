/*
 * Forwards to image, text and error helpers imported under aliases, so these same-named methods
 * don't call themselves.
 */
package com.evletix.coinidentifier.common.util

import android.widget.ImageView
import com.evletix.coinidentifier.common.util.loadSvg as loadSvgInto
import com.evletix.coinidentifier.common.utils.tryOrNull as tryOrNullOf
import com.evletix.coinidentifier.util.load as loadInto
import com.evletix.coinidentifier.utils.removeDiacriticalMarks as withoutDiacriticalMarks

/** Object form of the image loading, text and error helpers. */
object FileUtils {

    fun load(imageView: ImageView, url: String) {
        loadInto(imageView, url)
    }

    fun loadSvg(imageView: ImageView, url: String) {
        loadSvgInto(imageView, url)
    }

    fun removeDiacriticalMarks(text: String): String = text.withoutDiacriticalMarks()

    /**
     * Inline, so block goes straight to the utils tryOrNull, which returns its result or null.
     */
    inline fun <T> tryOrNull(block: () -> T): T? = tryOrNullOf(block)
}
