package com.evletix.coinidentifier.domain.model.popular

import androidx.annotation.Keep
import java.io.Serializable

/** An official set as the remote configuration lists it. */
@Keep
data class Popular(
    val isoCode: String = "",
    val nameOfficial: String = "",
    val description: String = "",
    /** The background image URL. */
    val des: String = "",
    /** The set's image URL. */
    val link: String = "",
    val contents: List<PopularContent> = listOf()
) : Serializable
