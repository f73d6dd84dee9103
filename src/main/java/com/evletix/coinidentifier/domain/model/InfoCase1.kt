package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep

@Keep
data class InfoCase1(
    val name: String? = null,
    val krauseNumber: String? = null,
    val countryName: String? = null,
    /** ISO 3166-1 alpha-2 code of the country. */
    val countryIso: String? = null,
    val denomination: String? = null,
    /** The year of first minting. */
    val since: String? = null,
    val period: String? = null,
    /** What the coin is used for, e.g. "Circulation", "Commemorative". */
    val usedFor: List<String>? = null,
    val shape: String? = null,
    val edge: String? = null,
    val designDate: String? = null,
    val designer: String? = null
)
