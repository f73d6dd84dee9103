package com.evletix.coinidentifier.domain.model.res_gpt4

import androidx.annotation.Keep

/** The vision grading: the coin's name and its condition rating, 1 to 100. */
@Keep
data class NameOfGrading(
    val name: String = "",
    val rating: String = ""
)
