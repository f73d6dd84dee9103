package com.evletix.coinidentifier.feature.process_scan.indetify

import android.content.Context
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * Direction 0 is row and wrap 1 is wrap, so items flow into rows. It never scrolls vertically.
 */
internal class NonVerticalFlexboxLayoutManager(context: Context?) :
    FlexboxLayoutManager(context, 0, 1) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
