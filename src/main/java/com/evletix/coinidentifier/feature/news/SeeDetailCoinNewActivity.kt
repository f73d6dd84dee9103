/*
 * Shows one news article picked from Cointalk by the integer index in ID_EXTRA: a header image and
 * title, then two or three sections, each with a title, a description and a remote image. Titles
 * and descriptions are string resource ids resolved with getString. Each image is fetched by
 * Glide, and its own progress view stays up until ImageLoadListener hides it. bindContent runs
 * after the window styling and super.onCreateView(), and it is where the lazy coinTalk is first
 * read.
 */
package com.evletix.coinidentifier.feature.news

import android.view.View
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evletix.coinidentifier.databinding.ActivityNewspaperCoinBinding
import com.evletix.coinidentifier.domain.model.Cointalk
import com.evletix.coinidentifier.common.util.darkStatusBar
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.common.util.transparent
import com.evletix.coinidentifier.common.util.clicks

class SeeDetailCoinNewActivity
    : Hilt_SeeDetailCoinNewActivity<ActivityNewspaperCoinBinding>
(ActivityNewspaperCoinBinding::inflate){
    private fun bindContent(){
        // headerTitle is a string resource id and imgHeader a drawable resource id, so neither
        // needs a network load.
        val headerTitle = getString(coinTalk.headerTitle)
        val bgImg = coinTalk.imgHeader

        with(binding) {
            imgBgCoin.setImageResource(bgImg)
            textHeader.setText(headerTitle)

            titleText1.setText(getString(coinTalk.child0.title))
            desText1.setText(getString(coinTalk.child0.description))
            loadImg(coinTalk.child0.img, imgUrl1,progressLoadCoinTalk1)

            titleText2.setText(getString(coinTalk.child1.title))
            desText2.setText(getString(coinTalk.child1.description))
            loadImg(coinTalk.child1.img, imgUrl2, progressLoadCoinTalk2)

            // Fills the third section only when child2 exists; the visibility lines below cover
            // the null case.
            coinTalk.child2?.let{
                titleText3.setText(getString(it.title))
                desText3.setText(getString(it.description))
                loadImg(it.img, imgUrl3, progressLoadCoinTalk3)

            }

            // child2 is optional, so the whole third section (title, description, image and its
            // spinner) is hidden when it is null.
            titleText3.isVisible = coinTalk.child2 != null
            desText3.isVisible = coinTalk.child2 != null
            imgUrl3.isGone = coinTalk.child2 == null
            progressLoadCoinTalk3.isGone = coinTalk.child2 == null

            // Goes through the dispatcher, so the press reaches the callback registered in
            // onCreateView, which finishes the activity.
            imgBack.clicks{
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }


    // Resolved once, on first access. A missing extra falls back to index 0, the first Cointalk
    // entry. An index outside the array throws ArrayIndexOutOfBoundsException.
    private val coinTalk by lazy{
        val index = intent.getIntExtra(ID_EXTRA,0)
        Cointalk.values()[index]
    }

    // The progress view is hidden by ImageLoadListener once the image is ready or has failed.
    private fun loadImg(url:String, imageView: ImageView, progressView: View){
        // DiskCacheStrategy.ALL keeps both the source data and the decoded resource on disk, so
        // reopening the same article can skip the network.
        Glide.with(this)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(ImageLoadListener(progressView))
            .into(imageView)
    }


    override fun onCreateView() {
        transparent(true)
        darkStatusBar()
        lightNavigationBar()
        super.onCreateView()
        bindContent()
        // Tied to this activity as lifecycle owner, so the callback is removed when the activity
        // is destroyed.
        onBackPressedDispatcher.addCallback(this) {
            finish()
        }
    }

    companion object{
        const val ID_EXTRA = "ID_EXTRA"
    }
}
