package iapdi

import com.evletix.coinidentifier.feature.iap.IAPActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for IAPActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface IAPComponent {
    fun injectIAPActivity(activity: IAPActivity)
}
