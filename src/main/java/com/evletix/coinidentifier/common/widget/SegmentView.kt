/*
 * Calling setText for an index past the end first appends labels, each wired to select its own
 * position. Choosing a different label updates selectedIndex, recolours the whole row and only
 * then tells the listener. Choosing the label that is already selected calls
 * onSegmentItemReselected without any change.
 */
package com.evletix.coinidentifier.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of equal-width labels of which one is selected. A segment exists once its label is set;
 * the first one starts selected.
 */
class SegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnSegmentItemSelectedListener {
        fun onSegmentItemSelected(index: Int)
        fun onSegmentItemReselected(index: Int)
    }

    private var listener: OnSegmentItemSelectedListener? = null
    /**
     * Starts at 0 even before any label exists, so label 0 is highlighted as soon as it is added.
     * Nothing here checks this value against childCount.
     */
    private var selectedIndex = 0

    init {
        orientation = HORIZONTAL
    }

    fun setOnSegmentItemSelectedListener(listener: OnSegmentItemSelectedListener?) {
        this.listener = listener
    }

    fun setText(index: Int, text: String) {
        // This fills any gaps. For example, setText(2, "C") on an empty view adds labels 0, 1 and
        // 2, but only label 2 gets text.
        while (childCount <= index) {
            val position = childCount
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                setPadding(0, PADDING, 0, PADDING)
                // position is read from childCount before addView. Labels are only ever appended,
                // so each label keeps reporting its own index.
                setOnClickListener { select(position) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        (getChildAt(index) as TextView).text = text
        refresh()
    }

    private fun select(index: Int) {
        if (index == selectedIndex) {
            listener?.onSegmentItemReselected(index)
            return
        }
        selectedIndex = index
        // The row is recoloured before the listener runs, so the listener already sees the new
        // highlight.
        refresh()
        listener?.onSegmentItemSelected(index)
    }

    private fun refresh() {
        for (i in 0 until childCount) {
            val label = getChildAt(i) as TextView
            val selected = i == selectedIndex
            label.setBackgroundColor(if (selected) SELECTED else Color.TRANSPARENT)
            label.setTextColor(if (selected) Color.WHITE else Color.DKGRAY)
        }
    }

    private companion object {
        /**
         * setPadding takes pixels, so this is 24 px above and below the text, not dp.
         */
        const val PADDING = 24
        val SELECTED = Color.parseColor("#FFA113")
    }
}
