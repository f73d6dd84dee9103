package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep

/** The details of a graded coin, looked up by its name. */
@Keep
data class DescIdentifyData(
    val referencePrice: String? = null,
    val year: String? = null,
    val variety: String? = null,
    val denomination: String? = null,
    val meltPrice: String? = null,
    val thickness: String? = null,
    val edge: String? = null,
    val diameter: String? = null,
    val weight: String? = null,
    val mintage: String? = null,
    val composition: String? = null,
    val designer: String? = null,
    val krauseNumber: String? = null,
    val obverse: String? = null,
    val reverse: String? = null,
    val iso: String? = null,
    val country: String? = null
)
