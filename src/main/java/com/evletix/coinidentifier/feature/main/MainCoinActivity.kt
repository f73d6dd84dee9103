/*
 * Hosts the main two-tab screen: a ViewPager with home and collection pages, a bottom bar whose
 * taps switch pages and recolor the tab icons, and a button that opens coin detection.
 * onCreateView styles the system bars, then builds the pager and the tab clicks in a short delayed
 * coroutine. On first run it seeds official coin sets from the app config. It also schedules the
 * in-app review prompt and registers a back handler that closes the activity.
 */
package com.evletix.coinidentifier.feature.main

import android.graphics.Color
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.tasks.Task
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.adapter.CatalogPagerAdapter
import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.common.dialog.DialogExits
import com.evletix.coinidentifier.common.ext.setTint
import com.evletix.coinidentifier.common.ext.showDetectCoin
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.common.util.ContextUtils
import com.evletix.coinidentifier.data.local.dao.OfficialSetDao
import com.evletix.coinidentifier.databinding.ActivityMainCoinBinding
import com.evletix.coinidentifier.domain.model.officialSet.OfficialSet
import com.evletix.coinidentifier.feature.catalog.CatalogFragment
import com.evletix.coinidentifier.feature.collection.CollectionFragment
import com.evletix.coinidentifier.feature.home.HomeFragment
import com.tiktok.TikTokBusinessSdk
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainCoinActivity :
    Hilt_MainCoinActivity<ActivityMainCoinBinding>(ActivityMainCoinBinding::inflate) {

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var dialogExits: DialogExits
    /**
     * Assigned only in setupViewPager; reading it before that coroutine runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterCoinMain: CatalogPagerAdapter

    @Inject
    lateinit var officialSetDao: OfficialSetDao

    /**
     * Each fragment is created once on first access, so the pager and the getters below share the
     * same instance.
     */
    val homeFragmentLazy = lazy { HomeFragment() }
    val catalogFragmentLazy = lazy { CatalogFragment() }
    val collectionFragmentLazy = lazy { CollectionFragment() }
    private fun registerBackHandler() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Back closes this activity directly instead of following the default back-stack
            // behavior.
            override fun handleOnBackPressed() {
                finish()

            }
        })
    }

    private fun setupTabClicks() {
        binding.apply {
            // Each tab sets its own label and icon to the highlight color and the other tab to the
            // muted color, so only the selected tab looks active.
            viewHome.clickWithAnimationDebounce{
                // Index 0 matches the home fragment, because setupViewPager adds it first; index 1
                // is collection.
                viewpager.currentItem = 0
                textHome.setTextColor(Color.parseColor("#FFA113"))
                homeImage.setTint(Color.parseColor("#FFA113"))
                textCollection.setTextColor(Color.parseColor("#AFA9A3"))
                collectionImage.setTint(Color.parseColor("#AFA9A3"))
            }
            viewCollection.clickWithAnimationDebounce{
                viewpager.currentItem = 1
                textHome.setTextColor(Color.parseColor("#AFA9A3"))
                homeImage.setTint(Color.parseColor("#AFA9A3"))
                textCollection.setTextColor(Color.parseColor("#FFA113"))
                collectionImage.setTint(Color.parseColor("#FFA113"))
            }
            identifyView.clickWithAnimationDebounce { showDetectCoin() }

        }
    }

    private fun setupViewPager() {
        adapterCoinMain = CatalogPagerAdapter(supportFragmentManager)
        adapterCoinMain.addFragment(getHomeFragment(),"Home")
        adapterCoinMain.addFragment(getCollectionFragment(),"Collection")
        binding.viewpager.adapter = adapterCoinMain
        // With the limit equal to the page count (2), both pages stay alive while the user
        // switches between them.
        binding.viewpager.offscreenPageLimit = adapterCoinMain.count
        binding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    fun seedOfficialSets() {
        // seed official sets only if empty
        if (officialSetDao.getAllOfficial().isNotEmpty()) return

        // pick US set
        val us = config.dataPopular.filter { it.isoCode.lowercase() == "us" }

        // seed just 5
        val demoUS = us.take(5)

        demoUS.forEach { p ->
            val entity = OfficialSet().apply {
                description = p.description
                imgBackground = p.des
                imgCoinSet = p.link
                isoCode = p.isoCode
                officialName = p.nameOfficial
                listCoin = p.contents
                coinEdit = 0
            }
            officialSetDao.createOfficialSet(entity)
        }
    }

    fun getCatalogFragment(): CatalogFragment {
        return catalogFragmentLazy.value
    }

    fun getCollectionFragment(): CollectionFragment {
        return collectionFragmentLazy.value
    }

    fun getHomeFragment(): HomeFragment {
        return homeFragmentLazy.value
    }
    /**
     * Waits one second, then shows the review flow only if App.app already holds a reviewInfo;
     * otherwise nothing is shown.
     */
    fun showRating() {
        lifecycleScope.launch {
            delay(1000L)
            val reviewInfo = App.app.reviewInfo
            if (reviewInfo != null) {
                val flow: Task<Void> = App.app.manager.launchReviewFlow(this@MainCoinActivity, reviewInfo)
                flow.addOnCompleteListener { task ->
                    task.isSuccessful
                }
            }
        }

    }

    override fun onCreateView() {
        super.onCreateView()
        ContextUtils.transparent(this, true)
        ContextUtils.lightNavigationBar(this)
        ContextUtils.lightStatusBar(this)
        // The 50 ms delay moves pager and tab setup after the current frame. setupViewPager runs
        // first because the tab clicks drive the pager.
        lifecycleScope.launch {
            delay(50L)
            setupViewPager()
            setupTabClicks()
        }

       lifecycleScope.launch(Dispatchers.Main) {
           // The flag is cleared before seeding, so later launches skip this block even if seeding
           // is cut short.
           if (prefs.isFirstRun.get()) {
               prefs.isFirstRun.set(false)         // mark seeded so we don't re-seed
               seedOfficialSets()
           }
       }

        showRating()
        registerBackHandler() // Registering back pressed handler

    }

    override fun onDestroy() {
        // Logs out of the TikTok SDK before the base class tears down the activity.
        TikTokBusinessSdk.logout()
        super.onDestroy()

    }
}
