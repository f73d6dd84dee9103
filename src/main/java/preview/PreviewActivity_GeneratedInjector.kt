package preview

import com.evletix.coinidentifier.feature.preview.PreviewActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Hilt entry point through which PreviewActivity's hand-written Hilt base injects its members.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface PreviewActivity_GeneratedInjector {
    fun injectPreviewActivity(activity: PreviewActivity)
}
