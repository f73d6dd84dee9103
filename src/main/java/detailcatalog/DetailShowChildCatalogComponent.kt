package detailcatalog

import com.evletix.coinidentifier.feature.detail.catalog.DetailShowChildCatalogActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for DetailShowChildCatalogActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface DetailShowChildCatalogComponent {
    fun injectDetailShowChildCatalogActivity(activity: DetailShowChildCatalogActivity)
}
