package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep

/** The second part of a scanned coin's details: composition, lettering, facts, price, map. */
@Keep
data class IdentifyAdvancedCoinCase2(
    val info: InfoCase2? = null,
    val interestingFacts: String? = null,
    val referencePrice: ReferencePrice? = null,
    val map: CurrencyMap? = null
)

@Keep
data class InfoCase2(
    val composition: String? = null,
    val lettering: Lettering? = null
)

/** The inscriptions on each side, one entry per line of text. */
@Keep
data class Lettering(
    val obverse: List<String>? = null,
    val reverse: List<String>? = null
)

/** Prices in US dollars, e.g. "$2". */
@Keep
data class ReferencePrice(
    val minPrice: String? = null,
    val maxPrice: String? = null
)

/** Names of the countries where the coin's currency circulates, as the world map names them. */
@Keep
data class CurrencyMap(
    val currencyInCirculation: List<String>? = null
)
