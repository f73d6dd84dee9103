package com.evletix.coinidentifier.domain.model.grading

import androidx.annotation.Keep

/** Price and mintage data of a coin, with its price at each grade. */
@Keep
data class GradingData(
    val referencePrice: String? = null,
    val mintage: String? = null,
    val year: String? = null,
    val variety: String? = null,
    val aboutUncirculated: String? = null,
    val extremelyFine: String? = null,
    val veryFine: String? = null,
    val fine: String? = null,
    val veryGood: String? = null,
    val good: String? = null,
    val fair: String? = null
)
