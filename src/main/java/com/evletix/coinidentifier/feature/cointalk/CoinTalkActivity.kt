/*
 * Shows coin talk entries in a vertical list driven by the injected CoinTalkAdapter. Coins the
 * adapter passes through setSubjectViewNewCoin open showSeeDetailCoinNew. System back and the back
 * image both finish the activity.
 */
package com.evletix.coinidentifier.feature.cointalk

import com.evletix.coinidentifier.common.adapter.CoinTalkAdapter
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.evletix.coinidentifier.databinding.ActivityCoinTalkBinding
import com.evletix.coinidentifier.navigation.showSeeDetailCoinNew
import javax.inject.Inject
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce

class CoinTalkActivity :
    Hilt_CoinTalkActivity<ActivityCoinTalkBinding>(ActivityCoinTalkBinding::inflate) {

    @Inject
    lateinit var adapterCoinTalk: CoinTalkAdapter

    override fun onCreateView() {
        super.onCreateView()
        setupRecycler()
        setupListeners()
    }

    private fun setupRecycler() {
        binding.recyclerCoinTalk.apply {
            // Tells the RecyclerView that adapter changes never change its own size, letting it
            // skip a relayout.
            setHasFixedSize(true)
            setLayoutManager(LinearLayoutManager(this@CoinTalkActivity, LinearLayoutManager.VERTICAL, false))
            // Each coin value the adapter emits is forwarded to showSeeDetailCoinNew, with this
            // activity as receiver.
            adapterCoinTalk.setSubjectViewNewCoin {
                this@CoinTalkActivity.showSeeDetailCoinNew(it)
            }
            setAdapter(adapterCoinTalk)
        }
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback(this) {
            finish()
        }
        // Goes through the dispatcher so the callback registered above finishes the activity.
        binding.imgBack.clickWithAnimationDebounce { onBackPressedDispatcher.onBackPressed() }
    }

}
