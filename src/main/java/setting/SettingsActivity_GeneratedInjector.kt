package setting

import com.evletix.coinidentifier.feature.setting.SettingsActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for SettingsActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface SettingsActivity_GeneratedInjector {
    fun injectSettingsActivity(activity: SettingsActivity)
}
