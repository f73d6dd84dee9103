/*
 * Suspends for 250 milliseconds, then calls the activity's resetCaptureState.
 */
package com.evletix.coinidentifier.feature.grading

import kotlinx.coroutines.delay

internal suspend fun delayedRequestCoroutine(activity: GradingCameraActivity) {
    delay(250)
    activity.resetCaptureState()
}
