/*
 * Shows a pager built from the string list passed in the launching intent under PATH_DATA. A
 * counter split across two text views tracks the pager: the selected page as "n/" in one and the
 * list size in the other.
 */
package com.evletix.coinidentifier.feature.preview

import com.evletix.coinidentifier.common.adapter.ViewPagerAdapter
import android.graphics.Color
import androidx.viewpager.widget.ViewPager
import com.evletix.coinidentifier.databinding.ActivityPreviewBinding
import com.evletix.coinidentifier.common.util.ContextUtils

class PreviewActivity : Hilt_PreviewActivity<ActivityPreviewBinding>(ActivityPreviewBinding::inflate) {

    companion object{
        /**
         * Intent extra key for the path list. Inside onCreateView a local val has the same name,
         * so the key is read there as Companion.pathData.
         */
        const val pathData = "PATH_DATA"
    }


    override fun onCreateView() {
        super.onCreateView()
        ContextUtils.lightStatusBar(this)
        ContextUtils.lightNavigationBar(this)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        val pathData = intent.getStringArrayListExtra(Companion.pathData)
        if (pathData != null) {
            // Without the extra, no adapter is set and this property stays uninitialized, so
            // reading it would throw.
            viewPagerAdapter = ViewPagerAdapter(this, pathData)
            binding.loadImgVp.adapter = viewPagerAdapter
            // Starts at "1/" because the pager opens on position 0, and onPageSelected only fires
            // on a later page change.
            binding.textItemCount.text = "1/"
            binding.textSumCount.text = pathData.size.toString()
        }
        binding.loadImgVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Positions are zero-based, so position 2 shows "3/".
                binding.textItemCount.text = (position+1).toString()+"/"
            }

            override fun onPageScrollStateChanged(state: Int) {

            }


        })
    }

    lateinit var viewPagerAdapter: ViewPagerAdapter

}
