package com.evletix.coinidentifier.domain.model.roomCollection

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A set of the collection. Its coins are the collection coins whose nameCustomSet is nameSet;
 * coinIds, coinAmount, imageCoin and currencyPrice are kept up to date from them.
 */
@Keep
@Entity
data class CustomSet(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var nameSet: String = "",
    /** Ids of the set's coins, as strings. */
    var coinIds: List<String> = listOf(),
    var coinAmount: Int = 0,
    var imageCoin: List<String> = listOf(),
    var currencyPrice: Float = 0f,
    /** True for a set made with the create button. */
    var isFromCreateBtn: Boolean = false,
    var createAt: Long = System.currentTimeMillis(),
)
