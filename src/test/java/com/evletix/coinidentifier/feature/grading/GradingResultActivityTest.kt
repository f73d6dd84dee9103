/*
 * Robolectric tests for GradingResultActivity. The open helper builds the activity from an Intent
 * whose inputData extra is a Gson-encoded ResultGradingData: a fixed coin with its grading and
 * identify data, plus a chosen rating. IdentifyApi and GoogleCustomSearch both point at the
 * StandInServer, so the preview image URL is served from there. The tests cover the bound text,
 * the grade band chosen for each rating, and saving to the collection. They also cover the screens
 * started by each button, and whether back opens the paywall depending on numberRequested and
 * isUpgraded in prefs.
 */
package com.evletix.coinidentifier.feature.grading

import android.content.Intent
import android.widget.TextView
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.adapter.GradingResultAdapter
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.domain.model.DescIdentifyData
import com.evletix.coinidentifier.domain.model.ResultGradingData
import com.evletix.coinidentifier.domain.model.grading.GradingData
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.feature.chatbot.ChatBotActivity
import com.evletix.coinidentifier.feature.coin.CoinSubject
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.standin.StandInServer
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GradingResultActivityTest {
    private val server = StandInServer().start()
    /**
     * A getter, so each use reads App.app.prefs at that moment rather than capturing it when the
     * test instance is built.
     */
    private val prefs get() = App.app.prefs

    @Before
    fun servers() {
        IdentifyApi.baseUrl = server.baseUrl
        GoogleCustomSearch.baseUrl = server.baseUrl
        prefs.keySerperSearch = "test-key"
    }

    @After
    fun stop() = server.close()

    /**
     * The default rating of 60 sits inside the VF band that ratingBands pins between 56 and 68.
     */
    private fun open(rating: Int = 60) = Robolectric.buildActivity(GradingResultActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), GradingResultActivity::class.java).putExtra(GradingResultActivity.inputData,
            Gson().toJson(ResultGradingData("United States Morgan Dollar 1921",
                GradingData(referencePrice = "$30 - $90", year = "1921", variety = "1921 D", fine = "$35", fair = "$22"),
                DescIdentifyData(variety = "1921 D", denomination = "1 dollar", meltPrice = "$25", krauseNumber = "KM# 110",
                    iso = "US", country = "United States"), rating)))).setup().get()

    @Test
    fun showsTheGradeAndSavesTheCoin() {
        val result = open(60)
        val b = result.binding
        assertEquals("United States Morgan Dollar 1921", b.name.text.toString())
        assertEquals("$30 - $90", b.referencePrice.text.toString())
        // Mintage is absent from the input, so the screen falls back to this text, including its
        // leading space.
        assertEquals(" Not available", b.mintage.text.toString())
        assertEquals("1921 D", b.textVariety.text.toString())
        // Rating 60 maps to grading_vf, and the mint-state text begins with the same grade name.
        assertEquals(result.getString(R.string.grading_vf), b.scale.text.toString())
        assertTrue(b.mintState.text.startsWith(result.getString(R.string.grading_vf)))
        val adapter = b.rcv.adapter as GradingResultAdapter
        // Creates and binds one holder by hand at position 6 without laying out the RecyclerView;
        // with this input that row must show the fair value, $22.
        val fair = adapter.createViewHolder(b.rcv, 0).also { adapter.bindViewHolder(it, 6) }
        assertEquals("$22", fair.itemView.findViewById<TextView>(R.id.value).text.toString())
        // The picture comes from the image search.
        assertTrue(waitFor { result.previewUrl }.startsWith(server.baseUrl + "img/"))

        // idle(0) runs the pending main-looper work so the save has happened before the row is
        // read back by the activity's coinId.
        b.cardViewAddCollection.performClick()
        idle(0)
        val saved = result.coinCollectionService.getCoinSnapByID(result.coinId)!!
        assertEquals("United States Morgan Dollar 1921", saved.nameCoin)
        assertEquals("1921 D", saved.variety)
        assertEquals("KM# 110", saved.krauseNumber)
        assertEquals("$25", saved.valueCoin)
        // The saved row's first image path is the same URL that the image search supplied.
        assertEquals(result.previewUrl, saved.pathCoin1)
        assertTrue(result.supportFragmentManager.fragments.any { it is CollectionSubject })

        // The chatbot button starts ChatBotActivity; the assertion consumes that intent so the
        // next check sees only the camera's start.
        b.btChatBot.performClick()
        assertEquals(ChatBotActivity::class.java.name, shadowOf(result).nextStartedActivity.component?.className)
        // btNo opens the CoinSubject sheet once the looper has run.
        b.btNo.performClick()
        idle(0)
        assertTrue(result.supportFragmentManager.fragments.any { it is CoinSubject })
        // The camera button starts GradingCameraActivity and closes this screen.
        b.imgCamera.performClick()
        assertEquals(GradingCameraActivity::class.java.name, shadowOf(result).nextStartedActivity.component?.className)
        assertTrue(result.isFinishing)
    }

    @Test
    fun ratingBands() {
        // The pairs sit on band edges: 13 and 14 split AG from G, 55 and 56 split F from VF, 68
        // and 69 split VF from EF, and 95 and 96 split AU from MS; 28, 42 and 83 are single
        // samples inside their bands.
        mapOf(1 to R.string.grading_ag, 13 to R.string.grading_ag, 14 to R.string.grading_g, 28 to R.string.grading_vg,
            42 to R.string.grading_f, 55 to R.string.grading_f, 56 to R.string.grading_vf, 68 to R.string.grading_vf,
            69 to R.string.grading_ef, 83 to R.string.grading_au, 95 to R.string.grading_au, 96 to R.string.grading_ms
        ).forEach { (rating, grade) ->
            val result = open(rating)
            // The rating is put in the failure message so that a wrong band names its input.
            assertEquals("rating $rating", result.getString(grade), result.binding.scale.text.toString())
        }
    }

    @Test
    fun backOpensThePaywallForAFreeUserAtTheFirstAndThirdRequest() {
        // (requests made, upgraded) to whether back opens the paywall instead of closing.
        mapOf(Pair(1, false) to true, Pair(3, false) to true, Pair(2, false) to false, Pair(0, false) to false,
            Pair(1, true) to false
        ).forEach { (state, paywall) ->
            prefs.numberRequested.set(state.first)
            prefs.isUpgraded.set(state.second)
            val result = open()
            // btYes is the button that acts as back on this screen.
            result.binding.btYes.performClick()
            val next = shadowOf(result).nextStartedActivity
            // next is null when nothing was started, hence the safe calls; each case expects
            // exactly one of starting the paywall or finishing.
            assertEquals("$state", paywall, next?.component?.className == IAPActivity::class.java.name)
            assertEquals("$state", !paywall, result.isFinishing)
        }
    }
}
