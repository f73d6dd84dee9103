package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The vision identification: the coin's name. */
@Keep
data class IdentifyCoin(
    @SerializedName("name")
    val name: String? = null
)
