package com.evletix.coinidentifier

import android.app.Activity
import android.content.Intent
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.domain.model.Cointalk
import com.evletix.coinidentifier.domain.model.ResultGradingData
import com.evletix.coinidentifier.domain.model.catalogFirebase.ChildCatalog
import com.evletix.coinidentifier.domain.model.catalogFirebase.DataCollection
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.feature.catalog.CatalogActivity
import com.evletix.coinidentifier.feature.cointalk.CoinTalkActivity
import com.evletix.coinidentifier.feature.detail.catalog.DetailShowChildCatalogActivity
import com.evletix.coinidentifier.feature.detail.collection.DetailCollectionOfficialCoin
import com.evletix.coinidentifier.feature.detect.DetectCoinActivity
import com.evletix.coinidentifier.feature.grading.GradingResultActivity
import com.evletix.coinidentifier.feature.history.HistoryActivity
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.feature.main.MainCoinActivity
import com.evletix.coinidentifier.feature.main.home.official.DetailsOfficialActivity
import com.evletix.coinidentifier.feature.open_ad.OpenActivity
import com.evletix.coinidentifier.feature.process_scan.indetify.IdentifyCoinActivity2
import com.evletix.coinidentifier.feature.search.all.SearchAllCoinActivity
import com.evletix.coinidentifier.feature.search.collection.SearchCollectionActivity
import com.evletix.coinidentifier.feature.start.StartActivity
import com.evletix.coinidentifier.feature.tip.SnapTipsActivity
import com.evletix.coinidentifier.feature.wishlist.WishListActivity
import com.evletix.coinidentifier.navigation.*
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun noOutsideServers() {
        // Nothing listens there: requests fail at once instead of leaving the machine.
        IdentifyApi.baseUrl = "http://127.0.0.1:9/"
        GoogleCustomSearch.baseUrl = "http://127.0.0.1:9/"
    }

    @Test
    fun everyActivityOpensWithTheExtrasItsCallersGive() {
        val host = Robolectric.buildActivity(SnapTipsActivity::class.java).setup().get()
        // Screens opened through the app's own navigation functions, with the intent they build.
        val started = listOf<Activity.() -> Unit>(
            { showSplash {} }, { showLanguage(false, true) }, { showTutorial {} }, { showTrialActivity {} },
            { showSettings() }, { showSnapTips() }, { showAppInfo() }, { showCurrencyPreferred() }, { showFAQ() },
            { showChatBot() }, { showCoinDetail(this, 1L) }, { showIdentifyCoin(this, "Lincoln Cent") },
            { showDetailCustomSet(1L, "Optional") }, { showPreview(arrayListOf("file:///nowhere.jpg")) },
            { showProcessScan(this, -1L) {} }, { showGradingCamera() }, { showGradingLoading {} },
            { showSeeDetailCoinNew(Cointalk.values()[0]) }, { startIAP(isStartActivity = true) }
        ).map { show -> host.show(); shadowOf(host).nextStartedActivity }
        // Screens whose callers build the intent themselves.
        val built = listOf(
            Intent().setClass(host, MainCoinActivity::class.java),
            Intent().setClass(host, StartActivity::class.java),
            Intent().setClass(host, OpenActivity::class.java),
            Intent().setClass(host, DetectCoinActivity::class.java).putExtra("idSet", -1L),
            Intent().setClass(host, IdentifyCoinActivity2::class.java).putExtra(IdentifyCoinActivity2.NameData, "Lincoln Cent"),
            Intent().setClass(host, GradingResultActivity::class.java).putExtra(GradingResultActivity.inputData,
                Gson().toJson(ResultGradingData("Lincoln Cent", null, null, 60))),
            Intent().setClass(host, DetailsOfficialActivity::class.java).putExtra(DetailsOfficialActivity.OFFICIAL_ID, 1L),
            Intent().setClass(host, DetailShowChildCatalogActivity::class.java)
                .putExtra(DetailShowChildCatalogActivity.listCoinCollectionChild, arrayListOf(ChildCatalog("Lincoln Cent", "US")))
                .putExtra(DetailShowChildCatalogActivity.nameCoin, "United States"),
            Intent().setClass(host, DetailCollectionOfficialCoin::class.java)
                .putExtra(DetailCollectionOfficialCoin.listCoinCollection, arrayListOf(DataCollection("Lincoln Cent")))
                .putExtra(DetailCollectionOfficialCoin.titleCoinCollection, "Cents"),
            Intent().setClass(host, CatalogActivity::class.java),
            Intent().setClass(host, HistoryActivity::class.java),
            Intent().setClass(host, SearchAllCoinActivity::class.java),
            Intent().setClass(host, SearchCollectionActivity::class.java),
            Intent().setClass(host, WishListActivity::class.java),
            Intent().setClass(host, CoinTalkActivity::class.java),
            Intent().setClass(host, IAPActivity::class.java)
        )
        val failures = (started + built).mapNotNull { intent ->
            val name = intent.component!!.className
            try {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(name) as Class<Activity>
                Robolectric.buildActivity(type, intent).setup()
                ShadowLooper.idleMainLooper()
                null
            } catch (e: Throwable) {
                "$name: $e"
            }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
