package searchcollection

import com.evletix.coinidentifier.feature.search.collection.SearchCollectionActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for SearchCollectionActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface SearchCollectionActivity_GeneratedInjector {
    fun injectSearchCollectionActivity(activity: SearchCollectionActivity)
}
