package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep
import com.evletix.coinidentifier.domain.model.grading.GradingData

/** What the grading screen shows; passed to it as JSON. */
@Keep
data class ResultGradingData(
    val name: String,
    val gradingData: GradingData?,
    val identifyData: DescIdentifyData?,
    val rating: Int
)
