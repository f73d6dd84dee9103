package catalog

import com.evletix.coinidentifier.feature.catalog.CatalogActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for CatalogActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface CatalogComponent {
    fun injectCatalogActivity(activity: CatalogActivity)
}
