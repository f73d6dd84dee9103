package detailcoin

import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for CoinDetailActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface CoinDetailComponent {
    fun injectCoinDetailActivity(activity: CoinDetailActivity)
}
