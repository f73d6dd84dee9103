package historydi

import com.evletix.coinidentifier.feature.history.HistoryActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for HistoryActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface HistoryComponent {
    fun injectHistoryActivity(activity: HistoryActivity)
}
