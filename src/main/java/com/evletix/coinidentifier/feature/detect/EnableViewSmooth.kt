package com.evletix.coinidentifier.feature.detect

import android.view.View

/**
 * Fades the blocking overlay out and then removes it, so the controls under it take touches again.
 */
fun enableViewSmooth(view: View) {
    view.animate().alpha(0f).setDuration(200).withEndAction {
        view.visibility = View.GONE
        view.alpha = 1f
    }.start()
}
