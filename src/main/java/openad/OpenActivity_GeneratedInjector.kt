package openad

import com.evletix.coinidentifier.feature.open_ad.OpenActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for OpenActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface OpenActivity_GeneratedInjector {
    fun injectOpenActivity(activity: OpenActivity)
}
