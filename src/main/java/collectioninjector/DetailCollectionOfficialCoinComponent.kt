package collectioninjector

import com.evletix.coinidentifier.feature.detail.collection.DetailCollectionOfficialCoin
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for DetailCollectionOfficialCoin, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface DetailCollectionOfficialCoinComponent {
    fun injectDetailCollectionOfficialCoin(activity: DetailCollectionOfficialCoin)
}
