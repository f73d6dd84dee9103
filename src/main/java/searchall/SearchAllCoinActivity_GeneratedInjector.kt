package searchall

import com.evletix.coinidentifier.feature.search.all.SearchAllCoinActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for SearchAllCoinActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface SearchAllCoinActivity_GeneratedInjector {
    fun injectSearchAllCoinActivity(activity: SearchAllCoinActivity)
}
