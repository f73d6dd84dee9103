package com.evletix.coinidentifier.domain.model.popular

import androidx.annotation.Keep
import java.io.Serializable

/** One coin of an official set. */
@Keep
data class PopularContent(
    val nameCoin: String = ""
) : Serializable
