package com.evletix.coinidentifier.domain.model.roomCollection

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One coin the app has identified or graded. History lists every row that is not removed from
 * history; the collection is the rows with isNoted set, grouped into custom sets by nameCustomSet
 * ("" or "Optional" means no custom set). The constructor order is positional API: copy() and
 * component1()..component39() are called by position.
 */
@Keep
@Entity
data class CoinSnap(
    @PrimaryKey(autoGenerate = true)
    var idCoin: Long = 0,
    var isFav: Boolean = false,
    var krauseNumber: String = "",
    var country: String = "",
    var codeCountry: String = "",
    var denomination: String = "",
    var year: String = "",
    var period: String = "",
    var coinType: String = "",
    var shape: String = "",
    var edge: String = "",
    var designDate: String = "",
    var designer: String = "",
    var nameCoin: String = "",
    var variety: String = "",
    var valueCoin: String = "",
    var grade: String = "",
    var pathCoin1: String? = null,
    var pathCoin2: String? = null,
    var pathCoin3: String? = null,
    /** The reference price as text, e.g. "$2 - $5". */
    var price: String = "",
    var thickness: String = "",
    var diameter: String = "",
    var weight: String = "",
    var composition: String = "",
    var obverse: String = "",
    var reverse: String = "",
    var interestingFacts: String = "",
    var nameCustomSet: String = "",
    /** The price as a number in the preferred currency; custom sets sum it. */
    var currencyPrice: Float = 0f,
    /** The flag: an https SVG URL or a path in assets. */
    var flagData: String = "",
    var countryName: String = "",
    /** Names of the countries where the coin's currency circulates, as the map names them. */
    var hasCurrency: List<String> = listOf(),
    var createAt: Long = System.currentTimeMillis(),
    /** True once the coin is added to the collection. */
    var isNoted: Boolean = false,
    var isIdentified: Boolean = false,
    var arrImageFromApi: List<String> = listOf(),
    var noteCoin: String = "",
    /** True once the coin is removed from history; it stays in the collection. */
    var isDeleteHistory: Boolean = false,
)
