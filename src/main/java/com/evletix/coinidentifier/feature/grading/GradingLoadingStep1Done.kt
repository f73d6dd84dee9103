/*
 * Marks the first loading step as finished by hiding its progress bar and showing its done icon.
 */
package com.evletix.coinidentifier.feature.grading

import androidx.core.view.isGone
import androidx.core.view.isVisible

class GradingLoadingStep1Done(val activity: GradingLoadingActivity) {

    suspend operator fun invoke() {
        with(activity) {
            binding.progressBar1.isGone = true
            binding.icDone1.isVisible = true
        }
    }
}
