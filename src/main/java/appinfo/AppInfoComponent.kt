package appinfo

import com.evletix.coinidentifier.feature.setting.app_info.AppInfoActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for AppInfoActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface AppInfoComponent {
    fun injectAppInfoActivity(activity: AppInfoActivity)
}
