package snaptips

import com.evletix.coinidentifier.feature.tip.SnapTipsActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for SnapTipsActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface SnapTipsComponent {
    fun injectSnapTipsActivity(activity: SnapTipsActivity)
}
