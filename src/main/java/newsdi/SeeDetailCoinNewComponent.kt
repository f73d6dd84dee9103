package newsdi

import com.evletix.coinidentifier.feature.news.SeeDetailCoinNewActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for SeeDetailCoinNewActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface SeeDetailCoinNewComponent {
    fun injectSeeDetailCoinNewActivity(activity: SeeDetailCoinNewActivity)
}
