package identify

import com.evletix.coinidentifier.feature.process_scan.indetify.IdentifyCoinActivity2
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Hilt entry point through which IdentifyCoinActivity2's hand-written Hilt base injects its members.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface IdentifyCoinActivity2_GeneratedInjector {
    fun injectIdentifyCoinActivity2(activity: IdentifyCoinActivity2)
}
