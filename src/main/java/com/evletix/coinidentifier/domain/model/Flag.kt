package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep

/** One entry of assets/flag.json: lower-case ISO code, country name and flag SVG URL. */
@Keep
data class Flag(
    val code: String = "",
    val country: String = "",
    val flag: String = ""
)
