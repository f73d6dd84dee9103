// Stand-in for com.tbuonomo.viewpagerdotsindicator.DotsIndicator of the dotsindicator library
// (com.tbuonomo:dotsindicator), whose served 5.1.0 POM names a BOM that is not served here: a row
// of dots, one per page of the attached ViewPager2, with the current page's dot highlighted. It
// takes no attributes of its own.
package com.tbuonomo.viewpagerdotsindicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class DotsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val dotColor = Color.parseColor("#D0D0D0")
    private val selectedDotColor = Color.parseColor("#1E1E1E")
    private val dotSize = (8 * resources.displayMetrics.density).toInt()
    private var viewPager: ViewPager2? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Only a finished page selection recolours the dots here, with no motion during a swipe,
     * unlike the library, whose selected dot is wider and follows the scroll offset as the pages
     * move.
     */
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = refreshColors()
    }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = refreshDots()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = refreshDots()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = refreshDots()
    }

    fun attachTo(viewPager2: ViewPager2) {
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
        viewPager?.adapter?.unregisterAdapterDataObserver(dataObserver)
        viewPager = viewPager2
        viewPager2.registerOnPageChangeCallback(pageCallback)
        viewPager2.adapter?.registerAdapterDataObserver(dataObserver)
        refreshDots()
    }

    private fun refreshDots() {
        val count = viewPager?.adapter?.itemCount ?: 0
        while (childCount > count) removeViewAt(childCount - 1)
        while (childCount < count) {
            addView(View(context).apply {
                layoutParams = LayoutParams(dotSize, dotSize).apply {
                    setMargins(dotSize / 2, 0, dotSize / 2, 0)
                }
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            })
        }
        refreshColors()
    }

    private fun refreshColors() {
        val current = viewPager?.currentItem ?: 0
        for (i in 0 until childCount) {
            (getChildAt(i).background as GradientDrawable)
                .setColor(if (i == current) selectedDotColor else dotColor)
        }
    }
}
