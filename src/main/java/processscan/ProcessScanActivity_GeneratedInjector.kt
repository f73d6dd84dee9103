package processscan

import com.evletix.coinidentifier.feature.process_scan.ProcessScanActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Hilt entry point through which ProcessScanActivity's hand-written Hilt base injects its members.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface ProcessScanActivity_GeneratedInjector {
    fun injectProcessScanActivity(activity: ProcessScanActivity)
}
