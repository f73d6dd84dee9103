package com.evletix.coinidentifier.domain.model

/** A country of the filter popups: its name and its flag (an https SVG URL or a path in assets). */
data class DataFlag(
    val name: String,
    val path: String
)
