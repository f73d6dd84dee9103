package wishlist

import com.evletix.coinidentifier.feature.wishlist.WishListActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for WishListActivity, called by its hand-written Hilt base. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface WishListComponent {
    fun injectWishListActivity(activity: WishListActivity)
}
