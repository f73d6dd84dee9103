/*
 * Shows the coin wish list by observing the repository's wish-list data, passing it to an injected
 * adapter in reverse of the repository's order, and switching between the list and an empty-state
 * view. Adapter callbacks open a coin's detail screen or update the coin's wish-list flag through
 * the repository.
 */
package com.evletix.coinidentifier.feature.wishlist

import com.evletix.coinidentifier.common.adapter.WishListAdapter
import android.graphics.Color
import android.view.View
import com.evletix.coinidentifier.databinding.ActivityWishListBinding
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.common.util.ContextUtils
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import javax.inject.Inject
import com.evletix.coinidentifier.navigation.showCoinDetail
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository

class WishListActivity : Hilt_WishListActivity<ActivityWishListBinding>(
    ActivityWishListBinding::inflate
) {
    @Inject
    lateinit var adapterListWishList: WishListAdapter

    @Inject
    lateinit var coinCollection: CoinCollectionRepository

    /**
     * Reassigned only on non-empty emissions, so it keeps the last non-empty list.
     */
    private var wishListCoins: MutableList<CoinSnap> = mutableListOf()

    override fun onCreateView() {
        super.onCreateView()
        ContextUtils.lightStatusBar(this)
        ContextUtils.lightNavigationBar(this)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        loadData()
    }


    private fun loadData() {
        // The observer is tied to this activity's lifecycle, and the block reruns on every
        // emission.
        coinCollection.getCoinWishList().observe(this) { coinEntities: List<CoinSnap> ->
            if (coinEntities.isNotEmpty()) {
                wishListCoins = coinEntities.reversed().toMutableList()
                adapterListWishList.setItems(
                    wishListCoins
                )
                // The adapter is set again on each non-empty emission.
                binding.rvListAllWishList.adapter = adapterListWishList
                binding.viewEmptyWishList.visibility = View.GONE
                binding.rvListAllWishList.visibility = View.VISIBLE
            } else {
                // On an empty emission the adapter keeps its previous items, because only
                // visibility changes.
                binding.viewEmptyWishList.visibility = View.VISIBLE
                binding.rvListAllWishList.visibility = View.GONE
            }
        }

        adapterListWishList.setSubjectShowDataCoin {
            showCoinDetail(this,it)
        }
        adapterListWishList.setSubjectDeleteById {
            // Any change in the list reaches the screen only through the observer above.
            coinCollection.updateWishListCoin(it,false)
        }
        binding.imgBack.clickWithAnimationDebounce {
            onBackPressed()
        }
    }
}
