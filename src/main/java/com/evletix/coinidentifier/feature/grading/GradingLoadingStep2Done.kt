/*
 * Marks the second loading step as finished by hiding its progress bar and showing its done icon.
 */
package com.evletix.coinidentifier.feature.grading

import androidx.core.view.isGone
import androidx.core.view.isVisible

class GradingLoadingStep2Done(val activity: GradingLoadingActivity) {

    suspend operator fun invoke() {
        with(activity) {
            binding.progressBar2.isGone = true
            binding.icDone2.isVisible = true
        }
    }
}
