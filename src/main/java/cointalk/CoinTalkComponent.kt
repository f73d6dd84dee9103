package cointalk

import com.evletix.coinidentifier.feature.cointalk.CoinTalkActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for CoinTalkActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface CoinTalkComponent {
    fun injectCoinTalkActivity(activity: CoinTalkActivity)
}
