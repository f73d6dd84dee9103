package splashcoin

import com.evletix.coinidentifier.feature.splash.SplashCoinActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for SplashCoinActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface SplashCoinComponent {
    fun injectSplashCoinActivity(activity: SplashCoinActivity)
}
