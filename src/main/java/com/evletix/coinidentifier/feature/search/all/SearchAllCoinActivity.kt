/*
 * Shows the coins from App.app.currentDataLogChild and filters them as the user types.
 * loadCollection fills allCoins once and binds the adapter. The search box then filters that same
 * list on the IO dispatcher and posts the matches back on the main thread. onCreateView runs
 * loadCollection before initListeners, so allCoins is filled before any text event arrives.
 * Tapping a coin opens its detail screen if the repository already holds that name, and the
 * identify screen otherwise.
 */
package com.evletix.coinidentifier.feature.search.all

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.databinding.ActivitySearchAllCoinBinding
import com.evletix.coinidentifier.domain.model.catalogFirebase.ChildCatalog
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.common.util.clicks
import com.evletix.coinidentifier.navigation.showCoinDetail
import com.evletix.coinidentifier.navigation.showIdentifyCoin
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.utils.removeDiacriticalMarks
import com.evletix.coinidentifier.common.adapter.AllCollectionAdapter

class SearchAllCoinActivity :
    Hilt_SearchAllCoinActivity<ActivitySearchAllCoinBinding>(ActivitySearchAllCoinBinding::inflate) {

    @Inject
    lateinit var adapterAllCollection: AllCollectionAdapter

    @Inject
    lateinit var coinService: CoinCollectionRepository

    /**
     * The full list that every search filters. It is replaced in loadCollection and stays empty
     * when currentDataLogChild is null, so every search then shows the empty state.
     */
    var allCoins: MutableList<ChildCatalog> = mutableListOf()

    // The running search; a newer query cancels it, so an older result never lands last
    private var searchJob: Job? = null

    override fun onCreateView() {
        super.onCreateView()
        lightStatusBar()
        lightNavigationBar()
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        loadCollection()
        initListeners()
    }

    private fun initListeners() {
        binding.btClear.clickWithAnimationDebounce {
            // Clearing the text fires onTextChanged with empty text, which restores the full list.
            // afterTextChanged then hides this button.
            binding.edtSearch.text = null
        }
        binding.back.clicks {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A query of only spaces counts as non-empty here. It trims to an empty string,
                // which every name contains, so all coins match.
                if (s.toString().isNotEmpty()) {
                    binding.rvAllCoin.visibility = View.VISIBLE
                    binding.btClear.visibility = View.VISIBLE
                    if (s.toString().isEmpty()) {
                        adapterAllCollection.setItems(allCoins)
                    } else {
                        binding.rvAllCoin.visibility = View.VISIBLE
                        binding.btClear.visibility = View.VISIBLE
                        // Filter off the main thread, then publish the result on it
                        searchJob?.cancel()
                        // Both the coin name and the query are stripped of diacritical marks and
                        // lowercased, and the query is trimmed. For example, a query of " ÉAG "
                        // becomes "eag" and matches a name such as "Eagle".
                        searchJob = CoroutineScope(Dispatchers.IO).launch {
                            val listSearch = arrayListOf<ChildCatalog>()
                            for (element in allCoins) {
                                if (element.name.removeDiacriticalMarks().lowercase()
                                        .contains(
                                            s.toString().trim()
                                                .removeDiacriticalMarks().lowercase()
                                        )
                                ) {
                                    listSearch.add(element)
                                }
                            }
                            // The adapter and views are only touched on the main thread. A job
                            // cancelled before this point publishes nothing.
                            withContext(Dispatchers.Main) {
                                adapterAllCollection.setItems(
                                    listSearch.toMutableList()
                                )
                                binding.emptySearch.visibility =
                                    if (listSearch.isNotEmpty()) View.GONE else View.VISIBLE
                            }

                        }
                    }
                } else {
                    // Cancelling here stops a search still in flight from overwriting the restored
                    // full list once the box is emptied.
                    searchJob?.cancel()
                    adapterAllCollection.setItems(allCoins)
                    binding.emptySearch.visibility = if (allCoins.isNotEmpty()) View.GONE else View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    // The clear button is hidden only once the text is empty. The branch above
                    // shows it again for any non-empty text.
                    binding.btClear.visibility = View.GONE
                }
            }
        })
        adapterAllCollection.setSubjectShowCollectionCoin {
            // A count above zero means the coin name is already stored. Its id is then looked up
            // by name to open the detail screen.
            if (coinService.checkIfDataExists(it)>0){
                val idCoin = coinService.getIdCoinByNameCoin(it)
                showCoinDetail(this, idCoin)
            }else{
                showIdentifyCoin(this, it)
            }

        }
    }

    private fun loadCollection() {
        App.app.currentDataLogChild?.let {
            binding.rvAllCoin.apply {
                adapter = adapterAllCollection.apply {
                    // Non-upgraded users only see US coins
                    allCoins = (if (prefs.isUpgraded.get()) it else it.filter { it.country == "US" })
                        .reversed().toMutableList()
                    setItems(allCoins)
                    // The empty-state view reflects only the loaded list here. Later searches
                    // update it from their own results.
                    binding.emptySearch.visibility =
                        if (allCoins.isNotEmpty()) View.GONE else View.VISIBLE

                }

            }
        }
    }
}
