package com.evletix.coinidentifier.common.utils

import android.view.View
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce

/**
 * Object form of the view click helpers, for callers that pass the view as an argument.
 */
object ViewAnimUtils {

    /** Same as [View.clickWithAnimationDebounce] with the default press scale. */
    fun clickWithAnimationDebounce(view: View, click: () -> Unit) {
        view.clickWithAnimationDebounce(click = click)
    }
}
