/*
 * A scanned coin's thickness, diameter and weight, each optional text.
 */
package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep

@Keep
data class PhysicalFeatures(
    val thickness: String? = null,
    val diameter: String? = null,
    val weight: String? = null
)
