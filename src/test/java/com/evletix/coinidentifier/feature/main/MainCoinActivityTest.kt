/*
 * Exercises MainCoinActivity with its Home and Collection tabs. The first test runs the lifecycle
 * step by step so local data loads between create and start. It then checks the seeded official
 * sets, tab switching and label colours, the identify button, a set's detail link, and the logout
 * counted on destroy. The second test taps every entry of each tab's fragment and checks the
 * screen it starts. The third replaces App.app.manager with a ReviewManager that records launches,
 * to show the review flow starts only once App.app.reviewInfo is set.
 */
package com.evletix.coinidentifier.feature.main

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.feature.catalog.CatalogActivity
import com.evletix.coinidentifier.feature.cointalk.CoinTalkActivity
import com.evletix.coinidentifier.feature.detect.DetectCoinActivity
import com.evletix.coinidentifier.feature.history.HistoryActivity
import com.evletix.coinidentifier.feature.search.all.SearchAllCoinActivity
import com.evletix.coinidentifier.feature.search.collection.SearchCollectionActivity
import com.evletix.coinidentifier.feature.wishlist.WishListActivity
import com.evletix.coinidentifier.feature.main.home.official.DetailsOfficialActivity
import com.evletix.coinidentifier.prefs
import com.evletix.coinidentifier.runUntil
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import com.evletix.coinidentifier.opens
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.reflect.KClass

/**
 * ShadowTikTokBusinessSdk replaces the SDK's static logout with a counter, which the first test
 * reads after destroy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTikTokBusinessSdk::class])
class MainCoinActivityTest {

    @Test
    fun tabsIdentifyAndHomeWithTheSeededOfficialSets() {
        val controller = Robolectric.buildActivity(MainCoinActivity::class.java).create()
        val activity = controller.get()
        activity.fetchDataLocal.execute(Unit) // the splash loaded the local data before
        // postCreate(null) passes no saved state, as on a fresh launch. The runUntil below never
        // sees its condition become true, so it simply lets queued work run for the full 2
        // seconds.
        controller.start().postCreate(null).resume().visible()
        runUntil(seconds = 2) { false }

        val sets = activity.officialSetDao.getAllOfficial()
        // The first run is expected to seed five sets, all with ISO code US, and to clear
        // isFirstRun.
        assertEquals(5, sets.size)
        assertEquals(listOf("US"), sets.map { it.isoCode }.distinct())
        assertFalse(prefs.isFirstRun.get())

        with(activity.binding) {
            // Collection is page 1 and Home page 0, and the selected tab's label takes the colour
            // #FFA113.
            viewCollection.performClick()
            assertEquals(1, viewpager.currentItem)
            assertEquals(Color.parseColor("#FFA113"), textCollection.currentTextColor)
            viewHome.performClick()
            assertEquals(0, viewpager.currentItem)
            assertEquals(Color.parseColor("#FFA113"), textHome.currentTextColor)
            identifyView.performClick()
        }
        shadowOf(activity).nextStartedActivity.opens(DetectCoinActivity::class)

        // The Home list has one row per seeded set, so its count matches sets.size.
        val home = activity.getHomeFragment().requireView().findViewById<RecyclerView>(R.id.rvOfficialSet)
        assertEquals(5, home.adapter!!.itemCount)
        runUntil { home.findViewHolderForAdapterPosition(0) != null }
        home.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        detail.opens(DetailsOfficialActivity::class)
        // The detail intent must carry the first set's id; -1 is only the fallback for a missing
        // extra.
        assertEquals(sets[0].id, detail.getLongExtra(DetailsOfficialActivity.OFFICIAL_ID, -1))

        // The counter is static and shared by every test in the JVM, so the check compares against
        // the value read here rather than against zero.
        val before = ShadowTikTokBusinessSdk.logouts
        controller.pause().stop().destroy()
        assertEquals(before + 1, ShadowTikTokBusinessSdk.logouts)
    }

    @Test
    fun eachTabsEntriesOpenTheirScreens() {
        val activity = Robolectric.buildActivity(MainCoinActivity::class.java).setup().get()
        // Both fragments need views before their entries can be looked up by id.
        runUntil { activity.getHomeFragment().view != null && activity.getCollectionFragment().view != null }
        // Selects a tab, then clicks each listed view id in that tab's fragment in order.
        // nextStartedActivity consumes one intent per call, so each click is checked against its
        // own start.
        fun tap(tab: View, fragment: Fragment, entries: List<Pair<Int, KClass<out Activity>>>) {
            tab.performClick()
            entries.forEach { (id, screen) ->
                fragment.requireView().findViewById<View>(id).performClick()
                shadowOf(activity).nextStartedActivity.opens(screen)
            }
        }
        tap(activity.binding.viewHome, activity.getHomeFragment(), listOf(
            R.id.tvCatalog to CatalogActivity::class, R.id.tvSearchCoin to SearchAllCoinActivity::class,
            R.id.tvCoinTalk to CoinTalkActivity::class))
        tap(activity.binding.viewCollection, activity.getCollectionFragment(), listOf(
            R.id.tvHistory to HistoryActivity::class, R.id.tvWishList to WishListActivity::class,
            R.id.tvSearchCollection to SearchCollectionActivity::class))
    }

    @Test
    fun theReviewPromptRunsOnlyWhenReviewInfoLoaded() {
        val launched = mutableListOf<ReviewInfo>()
        // Replaced before either activity is built. requestReviewFlow delegates to
        // FakeReviewManager, while launchReviewFlow only records the ReviewInfo it receives and
        // returns a completed task.
        App.app.manager = object : ReviewManager {
            override fun requestReviewFlow(): Task<ReviewInfo> = FakeReviewManager(App.app).requestReviewFlow()
            override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
                launched += reviewInfo
                return Tasks.forResult(null)
            }
        }
        // This first activity is built before App.app.reviewInfo is assigned below, and the test
        // expects nothing to be launched.
        Robolectric.buildActivity(MainCoinActivity::class.java).setup()
        runUntil(seconds = 2) { false }
        assertEquals(emptyList<ReviewInfo>(), launched)

        val info = FakeReviewManager(App.app).requestReviewFlow().result
        // Once reviewInfo holds a loaded value, a second activity must launch the flow with that
        // same object.
        App.app.reviewInfo = info
        Robolectric.buildActivity(MainCoinActivity::class.java).setup()
        runUntil(seconds = 2) { false }
        assertEquals(listOf(info), launched)
    }
}
