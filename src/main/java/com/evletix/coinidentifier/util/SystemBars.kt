package com.evletix.coinidentifier.util

import android.app.Activity
import androidx.core.view.WindowCompat

/** Dark status bar icons, readable on a light status bar. */
fun Activity.lightStatusBar() {
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
}

/** Dark navigation bar buttons, readable on a light navigation bar. */
fun Activity.lightNavigationBar() {
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = true
}
