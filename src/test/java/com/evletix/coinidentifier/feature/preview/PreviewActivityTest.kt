/*
 * Starts PreviewActivity through the showPreview helper on a SnapTipsActivity host with three file
 * paths. It checks that the pager holds three pages and that the counter reads 1/3, then 3/3 after
 * a page change. The counter is split across two text views.
 */
package com.evletix.coinidentifier.feature.preview

import com.evletix.coinidentifier.feature.tip.SnapTipsActivity
import com.evletix.coinidentifier.navigation.showPreview
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {

    @Test
    fun pagesThroughTheImagesWithTheCounter() {
        val host = Robolectric.buildActivity(SnapTipsActivity::class.java).setup().get()
        host.showPreview(arrayListOf("file:///nowhere/1.png", "file:///nowhere/2.png", "file:///nowhere/3.png"))
        // The intent that showPreview recorded on the host is used to build the preview.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val b = preview.binding
        assertEquals(3, b.loadImgVp.adapter!!.count)
        assertEquals("1/3", "${b.textItemCount.text}${b.textSumCount.text}")
        // Index 2 is the third page, and the counter counts from 1.
        b.loadImgVp.currentItem = 2
        assertEquals("3/3", "${b.textItemCount.text}${b.textSumCount.text}")
    }
}
