package com.evletix.coinidentifier.data.prefs

/** The two sides of the coin to grade, as paths of files in filesDir. */
data class GradingPhotos(
    var obverse: String = "",
    var reverse: String = ""
)
