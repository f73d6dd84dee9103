/*
 * Shows one official coin set: its name, description, background image, coin list and collecting
 * progress. The set id and a start flag come from the launching intent. Each resume reloads the
 * set from the DAO and the user's collection on the IO dispatcher, then fills the adapter and
 * views on the main thread. Starting a set persists a flag and switches the screen from the start
 * button to the progress view. Tapping a coin opens its collection entry if one exists, or the
 * identify flow otherwise.
 */
package com.evletix.coinidentifier.feature.main.home.official

import com.evletix.coinidentifier.common.adapter.CoinOfficialAdapter
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.ActivityDetailsOfficialBinding
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.data.local.dao.OfficialSetDao
import com.evletix.coinidentifier.common.util.clicks
import com.evletix.coinidentifier.common.util.darkStatusBar
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.makeToast
import com.evletix.coinidentifier.common.util.transparent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.navigation.showCoinDetail
import com.evletix.coinidentifier.navigation.showIdentifyCoin
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.common.config.AppConfig

class DetailsOfficialActivity :
    Hilt_DetailsOfficialActivity<ActivityDetailsOfficialBinding>(ActivityDetailsOfficialBinding::inflate) {

    @Inject
    lateinit var coinOfficialAdapter: CoinOfficialAdapter

    @Inject
    lateinit var officialSetDao: OfficialSetDao

    @Inject
    lateinit var coinSnapDao: CoinCollectionRepository

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var apiImpl: IdentifyApi

    @Inject
    lateinit var googleCustomSearch: GoogleCustomSearch

    /**
     * Read lazily from the intent on first access; -1 is used when the extra is missing.
     */
    val officialId by lazy { intent.getLongExtra(OFFICIAL_ID, -1) }
    val isStart by lazy { intent.getBooleanExtra(IS_START, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparent(false)
        lightNavigationBar()
        darkStatusBar()
        setupRecyclerView()
        setupListeners()

        // A launch with the start flag marks the set as started at once, without the user pressing
        // the button.
        if (isStart){
            onStartCollect()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets coins noted on the detail or identify screens show up
        // when the user returns.
        loadOfficialSet()
    }

    private fun loadOfficialSet() {
            lifecycleScope.launch(Dispatchers.IO) {
                val officialSet = officialSetDao.getOfficialByID(officialId)
                // Only noted collection entries count, and set coins are matched to them by name
                // alone.
                val coins = coinSnapDao.getAllCollectionNoLive().filter { it.isNoted }
                // Coins of the set that are already noted in the collection
                val filteredCoins = officialSet.listCoin.filter { content ->
                    coins.any { it.nameCoin == content.nameCoin }
                }

                // Views and the adapter are touched only on the main thread.
                withContext(Dispatchers.Main) {
                    coinOfficialAdapter.setData(officialSet.listCoin)
                    coinOfficialAdapter.setDataIsNoted(filteredCoins)

                    binding.apply {
                        tvOfficialName.text = officialSet.officialName
                        tvOfficialDesc.text = officialSet.description

                        Glide.with(this@DetailsOfficialActivity)
                            .load(officialSet.imgBackground)
                            .error(R.drawable.coin_is_fails)
                            .into(imgBgOfficial)

                        // The start button shows only while the set is not started, and the
                        // progress view takes its place otherwise.
                        btStartCollect.isVisible = !officialSet.isSet
                        viewInProgress.isVisible = !btStartCollect.isVisible

                        // Before the set is started, the label shows zero: a 10-coin set with 3
                        // noted coins reads "0/10", and after starting it reads "3/10".
                        tvCoinCount.text = getString(
                            R.string.tv_value_coins,
                            "${if (officialSet.isSet) filteredCoins.size else 0}/${officialSet.listCoin.size}"
                        )
                        // The bar uses the noted count whether or not the set is started, so in
                        // that example it stays at 3 of 10.
                        progressBar.max = officialSet.listCoin.size
                        progressBar.progress = filteredCoins.size

                        // Editing on the adapter follows the stored started flag.
                        coinOfficialAdapter.setEdit(officialSet.isSet)

                        // The noted count is written back to the stored set so it stays in step
                        // with the collection.
                        officialSetDao.updateCoinAdded(filteredCoins.size, officialId)

                        viewLoading.isVisible = false
                    }
                }
            }
    }

    private fun setupRecyclerView() = with(binding) {
        recyclerView.adapter = coinOfficialAdapter
    }

    private fun setupListeners() = with(binding) {
        imgBack.clicks { finish() }

        // A coin already in the collection opens its detail by id, and any other coin opens
        // identification with its name.
        coinOfficialAdapter.setActionItemCoin { (item) ->
            val coinCount = coinSnapDao.checkIfDataExists(item.nameCoin)

            if (coinCount > 0) {
                val idCoin = coinSnapDao.getIdCoinByNameCoin(item.nameCoin)
                showCoinDetail(this@DetailsOfficialActivity, idCoin) {}
            } else {
                showIdentifyCoin(this@DetailsOfficialActivity, item.nameCoin) {}
            }
        }

        btStartCollect.clicks(withAnim = false) { onStartCollect() }
    }

    /**
     * Stores the started flag first, then updates the adapter, the button, the progress view and
     * the toast on the main thread.
     */
    fun onStartCollect() {
        lifecycleScope.launch(Dispatchers.IO) {
            officialSetDao.updateCoinSet(true, officialId)
            withContext(Dispatchers.Main) {
                coinOfficialAdapter.setEdit(true)
                binding.btStartCollect.isVisible = false
                binding.viewInProgress.isVisible = true
                val message = getString(R.string.tap_under_a_coin_to_add_it)
                this@DetailsOfficialActivity.makeToast(message)
            }
        }
    }

    companion object {
        /**
         * Intent extra keys that the launching screen must use.
         */
        const val OFFICIAL_ID = "OFFICIAL_ID"
        const val IS_START = "IS_START"
    }
}
