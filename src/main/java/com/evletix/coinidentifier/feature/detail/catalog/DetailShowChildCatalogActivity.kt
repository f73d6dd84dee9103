/*
 * Shows one catalog entry. The coin's name, year, description, country and flag come from string
 * extras on the launching intent, and a list of ChildCatalog items arrives as a serializable
 * extra. Three catalog fragments sit in a pager, and each page lines up by index with one of the
 * three segment tab labels. Tapping a tab moves the pager to the same index, and the tab listener
 * is attached only between onStart and onStop. Callers must use the companion constants as the
 * extra keys.
 */
package com.evletix.coinidentifier.feature.detail.catalog

import android.graphics.Color
import com.evletix.coinidentifier.common.widget.SegmentView
import com.evletix.coinidentifier.databinding.ActivityDetailChildCatalogBinding
import com.evletix.coinidentifier.domain.model.catalogFirebase.ChildCatalog
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.common.util.loadSvg
import com.evletix.coinidentifier.common.adapter.CatalogPagerAdapter

class DetailShowChildCatalogActivity :
    Hilt_DetailShowChildCatalogActivity<ActivityDetailChildCatalogBinding>(ActivityDetailChildCatalogBinding::inflate),
    SegmentView.OnSegmentItemSelectedListener {
    private lateinit var adapterCollection: CatalogPagerAdapter
    var listCoinChildrenCollection: List<ChildCatalog>? = null
    /**
     * Each fragment is built on first access, which happens when setUpViewPaper registers it with
     * the adapter.
     */
    val circulationFragment by lazy {
        CirculationCatalogFragment()
    }
    val commemorativeFragment by lazy {
        CommemorativeCatalogFragment()
    }
    val collectorFragment by lazy {
        CollectorCatalogFragment()
    }

    /**
     * Pages are added in a fixed order: Circulation is page 0, Commemorative is 1 and Collector is
     * 2. setUpTab and onSegmentItemSelected rely on this same order, so reordering one means
     * reordering all three.
     */
    private fun setUpViewPaper() {
        adapterCollection = CatalogPagerAdapter(supportFragmentManager)
        adapterCollection.run {
            addFragment(circulationFragment, "Circulation")
            addFragment(commemorativeFragment, "Commemorative")
            addFragment(collectorFragment, "Collector")
        }
        val viewPaper = binding.swipeLockViewPaperCatalog
        viewPaper.adapter = adapterCollection
    }

    private fun setUpTab() {
        binding.tabCatalog.apply {
            setText(0, "Circulation")
            setText(1, "Commemorative")
            setText(2, "Collector")
        }

    }

    fun bindCoinInfo() {
        val nameCoin = intent.getStringExtra(Companion.nameCoin)
        val year = intent.getStringExtra(Companion.year)
        val des = intent.getStringExtra(Companion.des)
        val country = intent.getStringExtra(Companion.country)
        val flag = intent.getStringExtra(Companion.flag)
        binding.apply {
            nameCollectionCoin.text = nameCoin
            textYear.text = year
            textDes.text = des
            countryText.text = country
            // If the flag extra is missing, the flag image is left untouched and no SVG load is
            // started.
            flag?.let { loadSvg(imgFlag, flag) }
        }
    }

    override fun onCreateView() {
        super.onCreateView()
        lightStatusBar()
        window.statusBarColor = Color.WHITE
        // The list stays null when the extra is absent or is not a List. A list is cast to
        // ChildCatalog without its elements being checked.
        val res: Any? = intent.getSerializableExtra(listCoinCollectionChild)
        listCoinChildrenCollection = if (res is List<*>) {
            res as List<ChildCatalog>
        } else {
            null
        }
        setUpTab()
        bindCoinInfo()
        setUpViewPaper()
        setUpImgBack()
    }

    private fun setUpImgBack() {
        with(binding) {
            imgBack.clickWithAnimationDebounce {
                onBackPressed()
            }
        }
    }

    /**
     * The tab index maps straight to a pager page. For example, index 1 shows Commemorative. Any
     * index outside 0 to 2 leaves the pager where it is.
     */
    override fun onSegmentItemSelected(index: Int) {
        when (index) {
            0 -> {
                binding.swipeLockViewPaperCatalog.currentItem = 0
            }

            1 -> {
                binding.swipeLockViewPaperCatalog.currentItem = 1
            }

            2 -> {
                binding.swipeLockViewPaperCatalog.currentItem = 2
            }
        }
    }

    override fun onStart() {
        super.onStart()
        binding.tabCatalog.setOnSegmentItemSelectedListener(this)

    }

    /**
     * Tapping the segment that is already selected changes nothing.
     */
    override fun onSegmentItemReselected(index: Int) {

    }

    /**
     * Clearing the listener here pairs with the registration in onStart, so the tab sends no
     * callbacks while the activity is stopped.
     */
    override fun onStop() {
        super.onStop()
        binding.tabCatalog.setOnSegmentItemSelectedListener(null)

    }

    companion object {
        const val listCoinCollectionChild = "LIST_COIN_COLLECTION_CHILD"
        const val nameCoin = "NAME_COIN"
        const val year = "YEAR"
        const val des = "DES"
        const val country = "COUNTRY"
        const val flag = "FLAG"
    }
}
