package start

import com.evletix.coinidentifier.feature.start.StartActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for StartActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface StartComponent {
    fun injectStartActivity(activity: StartActivity)
}
