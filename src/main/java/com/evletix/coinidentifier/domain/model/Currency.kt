package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep

/** One entry of assets/Currency.json; currencyConversion is the rate from US dollars. */
@Keep
data class Currency(
    val country: String = "",
    val isoCountry: String = "",
    val code: String = "",
    val currencyConversion: String = ""
)
