package trialdi

import com.evletix.coinidentifier.feature.iap.trial.TrialActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for TrialActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface TrialComponent {
    fun injectTrialActivity(activity: TrialActivity)
}
