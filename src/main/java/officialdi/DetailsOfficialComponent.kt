package officialdi

import com.evletix.coinidentifier.feature.main.home.official.DetailsOfficialActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for DetailsOfficialActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface DetailsOfficialComponent {
    fun injectDetailsOfficialActivity(activity: DetailsOfficialActivity)
}
