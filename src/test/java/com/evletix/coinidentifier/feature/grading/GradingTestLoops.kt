package com.evletix.coinidentifier.feature.grading

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets main-looper time run on by [ms]. */
internal fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper until [get] gives a value (false counts as none), at most [tries] rounds. */
internal fun <T : Any> waitFor(tries: Int = 300, get: () -> T?): T {
    repeat(tries) {
        idle(50)
        get()?.takeIf { it != false }?.let { return it }
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}
