package setinjector

import com.evletix.coinidentifier.feature.detail.set.DetailCustomSetActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for DetailCustomSetActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface DetailCustomSetActivityComponent {
    fun injectDetailCustomSetActivity(activity: DetailCustomSetActivity)
}
