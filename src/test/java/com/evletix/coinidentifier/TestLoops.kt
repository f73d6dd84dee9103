package com.evletix.coinidentifier

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.data.prefs.AppPrefs
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import kotlin.reflect.KClass
import org.junit.Assert.assertEquals

val prefs: AppPrefs get() = App.app.prefs

/**
 * Runs the main looper, moving its clock [stepMs] a round, until [done] holds or [seconds] of real
 * time pass (Rx timers and Dispatchers.IO run on real threads).
 */
fun runUntil(seconds: Long = 10, stepMs: Long = 100, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

/** The screen that [intent] names, created, started and resumed as the system would. */
@Suppress("UNCHECKED_CAST")
fun open(intent: Intent): ActivityController<Activity> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

/** The screen [activity] started next (waiting for it up to [seconds]), or null. */
fun nextScreen(activity: Activity, seconds: Long = 10): Intent? {
    var next: Intent? = null
    runUntil(seconds) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
    return next
}

/** Asserts that [this] intent opens the screen [screen]. */
fun Intent?.opens(screen: KClass<out Activity>) = assertEquals(screen.java.name, this?.component?.className)
