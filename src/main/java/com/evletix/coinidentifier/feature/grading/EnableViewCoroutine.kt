/*
 * Shows viewEnable, then calls takePhoto, whose callback goes through
 * ContextUtils.showScreenCallBack and starts grading once pendingCount is 2.
 */
package com.evletix.coinidentifier.feature.grading

import androidx.core.view.isVisible
import com.evletix.coinidentifier.common.util.ContextUtils

internal fun enableViewCoroutine(activity: GradingCameraActivity) {
    activity.binding.viewEnable
        .also { it.isVisible = true }

    activity.takePhoto {
        ContextUtils.showScreenCallBack(activity, true) {
            // Start grading only once both sides have been captured
            if (activity.pendingCount == 2) {
                activity.startCoinGrading()
                // Reset after starting so another count of two is needed before grading starts
                // again.
                activity.pendingCount = 0
            }
        }
    }
}
