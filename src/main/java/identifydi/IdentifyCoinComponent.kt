package identifydi

import com.evletix.coinidentifier.feature.identify_coin.IdentifyCoinActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Hilt entry point through which IdentifyCoinActivity's hand-written Hilt base injects its members.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface IdentifyCoinComponent {
    fun injectIdentifyCoinActivity(activity: IdentifyCoinActivity)
}
