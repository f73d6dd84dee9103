package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep

/**
 * The identification of a coin by name. requestIdentify fills the price and physical fields,
 * requestIdentifyStart the catalogue fields and requestIdentifyEnd interestingFacts and
 * hasCurrency (country names); a key absent from the reply keeps its default.
 */
@Keep
data class IdentifyResponse(
    val referencePrice: String = "",
    val year: String = "",
    val variety: String = "",
    val denomination: String = "",
    val meltPrice: String = "",
    val thickness: String = "",
    val edge: String = "",
    val valueCoin: String = "",
    val grade: String = "",
    val noteCoin: String = "",
    val diameter: String = "",
    val weight: String = "",
    val mintage: String = "",
    val composition: String = "",
    val designer: String = "",
    val krauseNumber: String = "",
    val obverse: String = "",
    val reverse: String = "",
    val iso: String = "",
    val country: String = "",
    val codeCountry: String = "",
    val period: String = "",
    val coinType: String = "",
    val shape: String = "",
    val designDate: String = "",
    var interestingFacts: String = "",
    var hasCurrency: List<String> = listOf()
)
