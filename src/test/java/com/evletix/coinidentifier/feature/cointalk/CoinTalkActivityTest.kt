/*
 * Checks that CoinTalkActivity lists eleven articles from string resources. A tap on a row should
 * open SeeDetailCoinNewActivity with that row's position in its extra.
 */
package com.evletix.coinidentifier.feature.cointalk

import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.feature.news.SeeDetailCoinNewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoinTalkActivityTest {

    @Test
    fun listsTheArticlesAndATapOpensOne() {
        val activity = Robolectric.buildActivity(CoinTalkActivity::class.java).setup().get()
        val adapter = activity.adapterCoinTalk
        assertEquals(11, adapter.itemCount)
        // Position 4 is bound into a new holder, so it shows the fifth book's title, name_book_5.
        val row = adapter.createViewHolder(activity.binding.recyclerCoinTalk, 0).also { adapter.bindViewHolder(it, 4) }
        assertEquals(activity.getString(R.string.name_book_5), row.binding.textTitle.text.toString())
        // This row's author line shows the tv_history string.
        assertEquals(activity.getString(R.string.tv_history), row.binding.textAuthor.text.toString())
        row.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SeeDetailCoinNewActivity::class.java.name, started.component?.className)
        // The extra carries the zero-based position 4, and -1 would mean the extra is missing.
        assertEquals(4, started.getIntExtra(SeeDetailCoinNewActivity.ID_EXTRA, -1))
    }
}
