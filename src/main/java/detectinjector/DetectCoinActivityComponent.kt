package detectinjector

import com.evletix.coinidentifier.feature.detect.DetectCoinActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Hilt entry point through which DetectCoinActivity's hand-written Hilt base injects its members.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface DetectCoinActivityComponent {
    fun injectDetectCoinActivity(activity: DetectCoinActivity)
}
