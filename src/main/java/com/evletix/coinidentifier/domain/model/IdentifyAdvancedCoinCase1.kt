package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep

/** The first part of a scanned coin's details: catalogue data and physical features. */
@Keep
data class IdentifyAdvancedCoinCase1(
    val info: InfoCase1? = null,
    val physicalFeatures: PhysicalFeatures? = null
)
