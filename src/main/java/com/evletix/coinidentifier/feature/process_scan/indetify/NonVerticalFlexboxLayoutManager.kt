/*
 * Supplies a FlexboxLayoutManager with row direction and wrapping fixed at construction; the
 * nullable context goes straight to the base class.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import android.content.Context
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * Items flow into wrapping rows. It never scrolls vertically.
 */
internal class NonVerticalFlexboxLayoutManager(context: Context?) :
    FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
    /**
     * Returning false makes RecyclerView ignore vertical scrolling for this layout.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
