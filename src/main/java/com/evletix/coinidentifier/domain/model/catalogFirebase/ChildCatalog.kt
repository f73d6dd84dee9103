package com.evletix.coinidentifier.domain.model.catalogFirebase

import androidx.annotation.Keep
import java.io.Serializable

/** One coin of the catalog: its name and the ISO code of its country. */
@Keep
data class ChildCatalog(
    val name: String = "",
    val country: String = ""
) : Serializable
