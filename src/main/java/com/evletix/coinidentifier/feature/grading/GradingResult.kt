package com.evletix.coinidentifier.feature.grading

import com.evletix.coinidentifier.domain.model.ResultGradingData

/**
 * What GradingViewModel.gradingCoin hands its callback: the graded coin, no coin recognised, or a
 * failure on the way.
 */
sealed class GradingResult {
    data class Success(val data: ResultGradingData) : GradingResult()
    object NoResult : GradingResult()
    object Error : GradingResult()
}
