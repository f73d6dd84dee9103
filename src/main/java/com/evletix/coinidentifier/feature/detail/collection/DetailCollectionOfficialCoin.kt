/*
 * Shows one official coin collection. A banner image, title and description come from intent
 * extras, and a list of DataCollection entries fills an injected adapter. Glide loads the banner
 * and hides the loading indicator once the image is ready. When a coin name is chosen in the list,
 * the injected repository checks whether that coin is stored. A stored coin opens its detail
 * screen by id, and any other name opens coin identification. Callers must supply the extras under
 * the companion constants.
 */
package com.evletix.coinidentifier.feature.detail.collection

import com.evletix.coinidentifier.common.adapter.CoinListAdapter
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evletix.coinidentifier.databinding.ActivityDetailCoinOfficialBinding
import com.evletix.coinidentifier.domain.model.catalogFirebase.DataCollection
import com.evletix.coinidentifier.common.util.setLightStatusBar
import com.evletix.coinidentifier.common.util.transparentStatusBarNavigation
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.common.util.clicks
import com.evletix.coinidentifier.navigation.showCoinDetail
import com.evletix.coinidentifier.navigation.showIdentifyCoin
import javax.inject.Inject

class DetailCollectionOfficialCoin :
    Hilt_DetailCollectionOfficialCoin<ActivityDetailCoinOfficialBinding>(ActivityDetailCoinOfficialBinding::inflate) {

    @Inject
    lateinit var adapterListCoin: CoinListAdapter

    @Inject
    lateinit var coinService: CoinCollectionRepository

    fun initSetUpData() {
        val res: Any? = intent.getSerializableExtra(listCoinCollection)
        // An absent or non-List extra gives null, and then no items are passed to the adapter. A
        // list is cast to DataCollection without its elements being checked.
        val coinList = if (res is List<*>) {
            res as List<DataCollection>
        } else {
            null
        }
        val urlImg = intent.getStringExtra(Companion.urlImg)
        val des = intent.getStringExtra(desCoinCollection)
        val title = intent.getStringExtra(titleCoinCollection)

        binding.also { v ->
            v.textNameCoinCollection.text = title
            v.textDesCoinCollection.text = des
            // DiskCacheStrategy.ALL keeps both the fetched and the decoded banner in the disk
            // cache, so reopening the same collection can skip the network.
            Glide.with(this).load(urlImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false hands the failure back to Glide's normal handling on the
                        // target. Nothing here hides the loading indicator, so it stays visible
                        // after a failed load.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Hiding the indicator here ties it to a successful load. Returning false
                        // still lets Glide deliver the same drawable to imgBgCoin after this
                        // listener runs.
                        v.processLoadBanner.visibility = View.GONE
                        v.imgBgCoin.setImageDrawable(resource)
                        return false
                    }
                })
                .into(v.imgBgCoin)
            v.rvAllListCollectionCoin.adapter = adapterListCoin.apply {
                // Items are replaced only when the extra held a list. Otherwise the adapter keeps
                // whatever it already contains.
                coinList?.let { setItems(it as MutableList<DataCollection>) }
            }
        }

    }

    fun hideAdView() {
        binding.viewAd.visibility = View.GONE
    }

    override fun onCreateView() {
        // Status bar and navigation bar styling is applied before super.onCreateView. Data binding
        // and click handlers are set up after it.
        setLightStatusBar(this)
        setNavBarLightDark(false)
        transparentStatusBarNavigation(this)
        super.onCreateView()
        initSetUpData()
        // The ad area is hidden every time this screen is created.
        hideAdView()
        binding.imgBack.clicks {
            finish()
        }
        // A count above zero means the repository knows this name, and the coin id is then looked
        // up by that same name. A count of zero or less sends the name, converted to text, to the
        // identify screen instead.
        adapterListCoin.setSubjectGetNameCoin { nameCoin ->
            if (coinService.checkIfDataExists(nameCoin) > 0) {
                val idCoin = coinService.getIdCoinByNameCoin(nameCoin)
                showCoinDetail(
                    this,
                    idCoin
                )
            } else {
                showIdentifyCoin(
                    this,
                    nameCoin.toString()
                )
            }
        }
    }

    companion object {
        const val listCoinCollection = "LIST_COIN_COLLECTION"
        const val urlImg = "URL_IMG"
        const val desCoinCollection = "DES_COIN_COLLECTION"
        const val titleCoinCollection = "TITLE_COIN"
    }

}
