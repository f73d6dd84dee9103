/*
 * A ViewPager whose finger swiping can be switched off: while swipePagingEnabled is false it
 * neither intercepts nor handles touches.
 */
package com.evletix.coinidentifier.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeLockableViewPager(context: Context, attrs: AttributeSet) :
    ViewPager(context, attrs) {

    /**
     * Starts false, so swiping stays locked until a caller turns it on.
     */
    var swipePagingEnabled = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (swipePagingEnabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (swipePagingEnabled) {
            super.onTouchEvent(event)
        } else false
    }
}
