package com.evletix.coinidentifier.domain.model.officialSet

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evletix.coinidentifier.domain.model.popular.PopularContent

/** An official coin set the user can collect; coinEdit is how many of its coins are noted. */
@Keep
@Entity
class OfficialSet {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var description: String = ""
    var imgBackground: String = ""
    var imgCoinSet: String = ""
    var isoCode: String = ""
    var officialName: String = ""
    var listCoin: List<PopularContent> = listOf()
    var coinEdit: Int = 0
    /** True once the user starts collecting the set. */
    var isSet: Boolean = false
}
