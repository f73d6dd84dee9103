package com.evletix.coinidentifier.domain.model.catalogFirebase

import androidx.annotation.Keep
import java.io.Serializable

/** One coin of an official collection, listed by its name. */
@Keep
data class DataCollection(
    val nameCoin: String = ""
) : Serializable
