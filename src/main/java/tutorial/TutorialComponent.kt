package tutorial

import com.evletix.coinidentifier.feature.tutorial.TutorialActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for TutorialActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface TutorialComponent {
    fun injectTutorialActivity(activity: TutorialActivity)
}
