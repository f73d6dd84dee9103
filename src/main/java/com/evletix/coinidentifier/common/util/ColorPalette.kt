package com.evletix.coinidentifier.common.util

import android.graphics.Color
import androidx.annotation.ColorInt

/** Colours the world map uses for countries. */
enum class ColorPalette(@ColorInt val color: Int) {
    /** Countries where the coin's currency is in circulation. */
    CurrencyInCirculation(Color.parseColor("#FF7F55")),
}
