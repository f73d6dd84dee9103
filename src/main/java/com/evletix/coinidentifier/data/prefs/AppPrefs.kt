package com.evletix.coinidentifier.data.prefs

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

/** The app's saved settings and counters. */
@Singleton
class AppPrefs @Inject constructor(private val rxPrefs: RxSharedPreferences) {

    val keyAppLanguage: Preference<String> = rxPrefs.getString("keyAppLanguage", "en")
    val isConfigLanguage: Preference<Boolean> = rxPrefs.getBoolean("isConfigLanguage", false)
    val isAcceptedTutorial: Preference<Boolean> = rxPrefs.getBoolean("isAcceptedTutorial", false)
    val isUpgraded: Preference<Boolean> = rxPrefs.getBoolean("isUpgraded", false)
    val isFirstRun: Preference<Boolean> = rxPrefs.getBoolean("isFirstRun", true)
    val isFirstDownloadFree: Preference<Boolean> = rxPrefs.getBoolean("isFirstDownloadFree", false)
    val hasClickedTab3: Preference<Boolean> = rxPrefs.getBoolean("hasClickedTab3", false)

    fun isFirst(): Preference<Boolean> = rxPrefs.getBoolean("isFirst", false)

    /** 0: sorted by date added, 1: alphabetical. */
    fun isChooseTypeSort(): Preference<Int> = rxPrefs.getInteger("isChooseTypeSort", 0)

    // Preferred currency: index in Currency.json, conversion rate, symbol and country.
    val changeCurrency: Preference<Int> = rxPrefs.getInteger("changeCurrency", 0)
    val codeCurrency: Preference<String> = rxPrefs.getString("codeCurrency", "1")
    val valueCurrency: Preference<String> = rxPrefs.getString("valueCurrency", "$")
    val isoCode: Preference<String> = rxPrefs.getString("isoCode", "US")

    // Free requests: counted per day, limited to maxRequestFree for users who have not upgraded.
    val numberRequested: Preference<Int> = rxPrefs.getInteger("numberRequested", 0)
    val lastedTimeRequested: Preference<Long> = rxPrefs.getLong("lastedTimeRequested", 0L)
    val maxRequestFree: Preference<String> = rxPrefs.getString("maxRequestFree", "3")

    fun isLimited(): Boolean =
        numberRequested.get() >= (maxRequestFree.get().trim().toIntOrNull() ?: 0)

    /** Counts one more request, made now. */
    fun requested() {
        numberRequested.set(numberRequested.get() + 1)
        lastedTimeRequested.set(System.currentTimeMillis())
    }

    /** The grading photos last taken, as file names. */
    val gradingPhotos: Preference<GradingPhotos> = rxPrefs.getObject(
        "gradingPhotos", GradingPhotos(), object : Preference.Converter<GradingPhotos> {
            override fun deserialize(serialized: String): GradingPhotos =
                Gson().fromJson(serialized, GradingPhotos::class.java)

            override fun serialize(value: GradingPhotos): String = Gson().toJson(value)
        })

    // API keys from remote config.
    var key3: String
        get() = rxPrefs.getString("key3", "").get()
        set(value) = rxPrefs.getString("key3", "").set(value)
    var key4: String
        get() = rxPrefs.getString("key4", "").get()
        set(value) = rxPrefs.getString("key4", "").set(value)
    var keySerperSearch: String
        get() = rxPrefs.getString("keySerperSearch", "").get()
        set(value) = rxPrefs.getString("keySerperSearch", "").set(value)

    /** key3 may hold several keys separated by commas. */
    val listKey3: List<String>
        get() = key3.split(",").map { it.trim() }.filter { it.isNotEmpty() }
}
