package maindi

import com.evletix.coinidentifier.feature.main.MainCoinActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for MainCoinActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface MainCoinComponent {
    fun injectMainCoinActivity(activity: MainCoinActivity)
}
