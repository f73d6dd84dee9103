package com.evletix.coinidentifier.domain.model

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/** An image the user saved. */
@Keep
@Entity
data class SavedImage(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var path: String = "",
    var createAt: Long = System.currentTimeMillis(),
)
