package com.evletix.coinidentifier.common.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.core.view.WindowCompat
import com.evletix.coinidentifier.util.lightStatusBar

/** Light status bar icons, readable on a dark status bar or a dark picture behind it. */
fun Activity.darkStatusBar() {
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
}

/**
 * Lays the content out behind a transparent status bar; with [withNavigation] the navigation
 * bar is transparent too and the content also runs behind it.
 */
fun Activity.transparent(withNavigation: Boolean = false) {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
    if (withNavigation) window.navigationBarColor = Color.TRANSPARENT
}

/** Content drawn edge to edge, behind both transparent system bars. */
fun Activity.fullScreen() {
    transparent(true)
}

/** Both system bars transparent, with the content behind them. */
fun transparentStatusBarNavigation(activity: Activity) {
    activity.transparent(true)
}

fun setLightStatusBar(activity: Activity) {
    activity.lightStatusBar()
}

/** Height of the system dimension [name] in pixels, 0 when the system has none. */
@SuppressLint("DiscouragedApi", "InternalInsetResource")
private fun Context.systemDimension(name: String): Int {
    val id = resources.getIdentifier(name, "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/** Height of the navigation bar in pixels. */
fun Context.navHeight(): Int = systemDimension("navigation_bar_height")

/** Height of the status bar in pixels. */
fun Context.statusHeight(): Int = systemDimension("status_bar_height")

/** Height of the navigation bar in pixels. */
val Context.navigationBarHeight: Int
    get() = navHeight()
