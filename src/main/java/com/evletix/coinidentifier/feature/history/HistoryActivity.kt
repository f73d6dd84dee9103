/*
 * Shows the saved coin history newest-first, or an empty-state view when there is none, and lets
 * the user open a coin's detail, start a new detection, or delete an entry after a confirmation
 * dialog. The repository's history LiveData drives the list: each emission rebuilds the adapter's
 * items and reattaches the adapter. A second observer keeps customSets current, so that after a
 * deletion each custom set's coin count, image list and price total can be recomputed on the IO
 * dispatcher. The position given with a delete is kept in scrollPosition and applied on the next
 * history emission.
 */
package com.evletix.coinidentifier.feature.history

import com.evletix.coinidentifier.common.adapter.HistoryCoinAdapter
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.evletix.coinidentifier.databinding.ActivityHistoryBinding
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.domain.model.roomCollection.CustomSet
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.evletix.coinidentifier.navigation.showCoinDetail
import com.evletix.coinidentifier.common.ext.showDetectCoin
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar

class HistoryActivity : Hilt_HistoryActivity<ActivityHistoryBinding>(ActivityHistoryBinding::inflate) {
    @Inject
    lateinit var adapterListHistory: HistoryCoinAdapter
    /**
     * Set from the delete callback's position and read on the next history emission; while it is
     * 0, no scroll happens.
     */
    var scrollPosition = 0

    @Inject
    lateinit var coinCollection: CoinCollectionRepository

    /**
     * Replaced with a fresh reversed copy on every non-empty history emission, and that copy is
     * what the adapter receives.
     */
    var coinSnaps: MutableList<CoinSnap> = ArrayList()

    /**
     * Stays empty until allCustomSet first emits, and while it is empty a confirmed deletion
     * recalculates no custom set.
     */
    var customSets: List<CustomSet> = emptyList()
    /**
     * Both observers are registered here, so the list and customSets fill in only when the
     * repository's LiveData emits.
     */
    override fun onCreateView() {
        super.onCreateView()
        lightStatusBar()
        lightNavigationBar()
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        hideAd()
        initListeners()
        observeCustomSets()
    }

    private fun hideAd() {
        binding.viewAd.visibility = View.GONE
    }

    private fun initListeners() {
        with(binding) {
            coinCollection.allCoinHistory.observe(this@HistoryActivity) { historyEntities ->
                if (historyEntities.isNotEmpty()) {
                    binding.rvListAllHistoryCoin.apply {
                        adapterListHistory.apply {
                            // Reversing puts the repository's last entry first, so a list of A, B,
                            // C is shown as C, B, A.
                            coinSnaps = historyEntities.reversed().toMutableList()
                            setItems(coinSnaps)
                            setTypeLoadHistory(true)
                        }.also { adapter = it }
                    }
                    binding.viewEmptyWishList.visibility = View.GONE
                    binding.rvListAllHistoryCoin.visibility = View.VISIBLE

                    // Cuộn đến vị trí scrollPosition - 1
                    if (scrollPosition < historyEntities.size && scrollPosition > 0) {
                        // The bounds keep the target index between 0 and size minus 2. For
                        // example, after deleting at position 3 with 5 entries left, the list
                        // scrolls to index 2.
                        binding.rvListAllHistoryCoin.scrollToPosition(scrollPosition - 1)
                    }
                } else {
                    binding.viewEmptyWishList.visibility = View.VISIBLE
                    binding.rvListAllHistoryCoin.visibility = View.GONE
                }
            }
            // The callback's value is a pair: the id at first.first is passed to removeHistory,
            // and second is stored as the scroll position.
            adapterListHistory.setSubjectDeleteById { it ->
                val alertDialogBuilder = AlertDialog.Builder(this@HistoryActivity, R.style.MyDialogTheme)
                alertDialogBuilder.setMessage("Confirm Delete?")

                val alertDialog = alertDialogBuilder.create()
                // AlertDialog creates its buttons only when shown, so their text colour is set in
                // the show listener rather than right after create().
                alertDialog.setOnShowListener { dialogInterface ->
                    val positiveButton: TextView = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    val negativeButton: TextView = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    positiveButton.setTextColor(
                        ContextCompat.getColor(
                            this@HistoryActivity,
                            R.color.text_yellow
                        )
                    )
                    negativeButton.setTextColor(
                        ContextCompat.getColor(
                            this@HistoryActivity,
                            R.color.text_yellow
                        )
                    )
                }

                alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    "OK"
                ) { dialog: DialogInterface, _: Int ->
                    coinCollection.removeHistory(it.first.first, true)
                    scrollPosition = it.second
                    // For each custom set, count, images and price total are queried by the set's
                    // name and written back by its id, after the removal has been requested.
                    CoroutineScope(Dispatchers.IO).launch {
                        if (customSets.isNotEmpty()) {
                            for (extra in customSets) {
                                val totalCoin =
                                    coinCollection.getCountCoinCollection(extra.nameSet).size
                                coinCollection.updateTotalCoinCustomSet(totalCoin, extra.id)
                                val imgListCoin =
                                    coinCollection.getImgCollectionInsideCustomSet(extra.nameSet)
                                coinCollection.updateImageCoinCustomSet(imgListCoin, extra.id)
                                val totalPriceValue =
                                    coinCollection.getSumPriceCoinCustomSet(extra.nameSet)
                                coinCollection.updatePriceValueCoinCustomSet(totalPriceValue, extra.id)
                            }
                        }
                    }
                    dialog.dismiss()

                }
                alertDialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    "Cancel"
                ) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                alertDialog.show()

            }
            // Only the coin id is used to open the detail screen.
            adapterListHistory.setSubjectShowDataCoin { _, coinId, nameSet ->
                showCoinDetail(this@HistoryActivity, coinId)
            }
            newCoin.clickWithAnimationDebounce {
                showDetectCoin()
            }

            imgBack.clickWithAnimationDebounce {
                onBackPressed()
            }
        }
    }

    fun observeCustomSets() {
        // Each emission replaces the whole list, so deletions always iterate over the latest
        // custom sets seen.
        coinCollection.allCustomSet.observe(this@HistoryActivity) {
            customSets = it
        }
    }
}
