package com.evletix.coinidentifier.common.util

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Taps closer together than this on one view are ignored. */
private const val CLICK_DEBOUNCE_MS = 500L

/** Length of each half of the press animation (shrink, then grow back). */
private const val PRESS_ANIM_MS = 80L

/**
 * Sets a click listener that ignores repeated taps within [CLICK_DEBOUNCE_MS] and passes the
 * others to [onClick].
 */
private fun View.setDebouncedClickListener(onClick: (View) -> Unit) {
    var lastClickTime: Long? = null
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        if (last != null && now - last < CLICK_DEBOUNCE_MS) return@setOnClickListener
        lastClickTime = now
        onClick(view)
    }
}

/** Shrinks the view to [scale] and back, as a short press feedback. */
private fun View.pressAnimation(scale: Float) {
    animate().cancel()
    animate().scaleX(scale).scaleY(scale).setDuration(PRESS_ANIM_MS).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(PRESS_ANIM_MS).start()
    }.start()
}

/**
 * On each tap (repeated taps within a short time are ignored) the view briefly shrinks to
 * [scale] and springs back, and [click] runs at once.
 */
fun View.clickWithAnimationDebounce(scale: Float = 0.96f, click: () -> Unit) {
    setDebouncedClickListener { view ->
        view.pressAnimation(scale)
        click()
    }
}

/**
 * A debounced click; with [withAnim] the view also gets the press animation of
 * [clickWithAnimationDebounce].
 */
fun View.clicks(withAnim: Boolean = true, action: () -> Unit) {
    if (withAnim) {
        clickWithAnimationDebounce(click = action)
    } else {
        setDebouncedClickListener { action() }
    }
}

fun View.beVisible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Shakes the view sideways around [translationX], [offset] pixels to each side, then leaves it
 * at [translationX].
 */
fun View.animateHorizontalShake(offset: Float, translationX: Float = 0f) {
    ObjectAnimator.ofFloat(
        this,
        View.TRANSLATION_X,
        translationX,
        translationX + offset,
        translationX - offset,
        translationX + offset / 2,
        translationX - offset / 2,
        translationX
    ).setDuration(500).start()
}

/** Calls [onChanged] with the whole text after every change. */
fun EditText.afterTextChanged(onChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            onChanged(s?.toString().orEmpty())
        }
    })
}

/**
 * Starts and returns an animator running from [from] to [to] in [duration] ms, passing each
 * value to [update].
 */
fun animFloat(from: Float, to: Float, duration: Long, update: (Float) -> Unit): ValueAnimator =
    ValueAnimator.ofFloat(from, to).apply {
        this.duration = duration
        addUpdateListener { update(it.animatedValue as Float) }
        start()
    }

/**
 * Scrolls [recyclerView] back to its first position whenever items are inserted at the start
 * of this adapter.
 */
fun RecyclerView.Adapter<*>.autoScrollToStart(recyclerView: RecyclerView) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            if (positionStart == 0) recyclerView.scrollToPosition(0)
        }
    })
}

/**
 * Turns each first occurrence of a pair's text inside this TextView's text into a clickable
 * link that calls the pair's listener. Texts that do not occur are skipped.
 */
fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    val text = this.text.toString()
    val spannable = SpannableString(this.text)
    for ((linkText, listener) in links) {
        val start = text.indexOf(linkText)
        if (start < 0) continue
        val span = object : ClickableSpan() {
            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.color = textPaint.linkColor
                textPaint.isUnderlineText = true
            }

            override fun onClick(view: View) {
                listener.onClick(view)
            }
        }
        spannable.setSpan(span, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    movementMethod = LinkMovementMethod.getInstance()
    setText(spannable, TextView.BufferType.SPANNABLE)
}
