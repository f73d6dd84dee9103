package com.evletix.coinidentifier

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.feature.catalog.CatalogEntryPoint
import com.evletix.coinidentifier.feature.language.LanguageActivity
import com.evletix.coinidentifier.feature.splash.CustomSplash
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.EntryPointAccessors
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import java.io.File

/**
 * The app's start, as a user meets it: the launcher (CustomSplash) and every screen it leads to,
 * until one opens no other. Also the start command: `mvn -B test -Dtest=StartAppTest` prints the
 * screen reached and its texts. With the system property remoteconfig.file naming a JSON file of
 * remote-config values the fetch succeeds; without it the fetch fails as offline.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    @Before
    fun noOutsideServers() {
        IdentifyApi.baseUrl = "http://127.0.0.1:9/"
        GoogleCustomSearch.baseUrl = "http://127.0.0.1:9/"
    }

    @Before
    @After
    fun noConfigFile() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
    }

    /** Follows the started screens from the launcher; the splash waits a second before its setup. */
    private fun launch(): Activity {
        var activity: Activity = Robolectric.buildActivity(CustomSplash::class.java).setup().get()
        while (true) {
            val next: Intent = nextScreen(activity, seconds = 4) ?: break
            activity = open(next).get()
        }
        val texts = texts(activity.window.decorView)
        println("Reached ${activity.javaClass.simpleName}; on screen: ${texts.joinToString(" | ")}")
        return activity
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aFreshInstallLandsOnTheLanguageScreen() {
        val landed = launch()
        assertEquals(LanguageActivity::class.java, landed.javaClass)
        assertEquals("", prefs.key3)
    }

    @Test
    fun remoteConfigValuesReachPrefsAndTheApp() {
        val file = File.createTempFile("remoteconfig", ".json").apply { deleteOnExit() }
        file.writeText(
            """{"key3": "k1, k2", "key4": "k4", "keySerperSearch": "serper", "max_request_free_2": "5",
               "isEnableAds_v07_03_2025": true, "isOpenBackground_v07_03_2025": true,
               "isFullSplash_v07_03_2025": true, "modelVision": "vision-model"}"""
        )
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)

        val landed = launch()

        assertEquals(LanguageActivity::class.java, landed.javaClass)
        assertEquals(listOf("k1, k2", "k4", "serper", "5"),
            listOf(prefs.key3, prefs.key4, prefs.keySerperSearch, prefs.maxRequestFree.get()))
        val config = EntryPointAccessors.fromApplication(App.app, CatalogEntryPoint::class.java).appConfig()
        assertEquals(listOf("k1", "k2"), config.keysApi)
        assertTrue(App.app.isOpenBackground && App.app.isFullSplash && App.app.canOpenBackground)
        assertEquals("vision-model", App.app.modelVision)
    }
}
