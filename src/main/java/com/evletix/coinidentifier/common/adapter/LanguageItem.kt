package com.evletix.coinidentifier.common.adapter

/** One language of the language list: [key] is the locale code saved in prefs.keyAppLanguage. */
data class LanguageItem(
    val key: String,
    val name: String
)
