/*
 * Builds a page view for a path on demand: instantiateItem inflates it, starts a Glide load and
 * adds it to the container, and destroyItem removes it. The page view itself is the key object,
 * which is why isViewFromObject compares by identity.
 */
package com.evletix.coinidentifier.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.ItemPreviewImageBinding

/** Full-screen pages of the preview screen, one image (URL or file path) per page. */
class ViewPagerAdapter(
    private val context: Context,
    private val paths: ArrayList<String>
) : PagerAdapter() {

    override fun getCount(): Int = paths.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToParent is false because the view is added to the container once, just below.
        val itemBinding = ItemPreviewImageBinding.inflate(LayoutInflater.from(context), container, false)
        Glide.with(context)
            .load(paths[position])
            .error(R.drawable.coin_is_fails)
            .into(itemBinding.imgPreview)
        container.addView(itemBinding.root)
        // The root view returned here is the key that isViewFromObject and destroyItem receive
        // later.
        return itemBinding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem always returns the page's root view.
        container.removeView(`object` as View)
    }
}
