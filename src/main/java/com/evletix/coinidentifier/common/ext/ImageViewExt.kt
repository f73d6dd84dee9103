/*
 * Tints an ImageView with one colour through ImageViewCompat; the single-colour state list applies
 * in every view state.
 */
package com.evletix.coinidentifier.common.ext

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.widget.ImageViewCompat

/** Tints this view's image with [color]. */
fun ImageView.setTint(@ColorInt color: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}
