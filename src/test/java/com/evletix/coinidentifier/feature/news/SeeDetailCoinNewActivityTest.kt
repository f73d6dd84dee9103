/*
 * Opens SeeDetailCoinNewActivity for a Cointalk entry and compares the bound views with that
 * entry's string resources. Cointalk4 has three sections and shows the third image. Cointalk3 has
 * two, and every view of the third section is gone.
 */
package com.evletix.coinidentifier.feature.news

import android.content.Intent
import android.view.View
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.domain.model.Cointalk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeeDetailCoinNewActivityTest {

    /**
     * Only the enum's ordinal goes into the intent as ID_EXTRA.
     */
    private fun open(article: Cointalk) = Robolectric.buildActivity(SeeDetailCoinNewActivity::class.java,
        Intent().putExtra(SeeDetailCoinNewActivity.ID_EXTRA, article.ordinal)).setup().get()

    @Test
    fun showsTheArticleWithItsThreeSections() {
        val b = open(Cointalk.Cointalk4).binding
        val c = b.root.context
        // The header for Cointalk4 is expected to be name_book_5.
        assertEquals(c.getString(R.string.name_book_5), b.textHeader.text.toString())
        assertEquals(c.getString(Cointalk.Cointalk4.child0.title), b.titleText1.text.toString())
        assertEquals(c.getString(Cointalk.Cointalk4.child1.description), b.desText2.text.toString())
        // child2 is nullable, so the !! depends on Cointalk4 having a third section.
        assertEquals(c.getString(Cointalk.Cointalk4.child2!!.title), b.titleText3.text.toString())
        assertEquals(View.VISIBLE, b.imgUrl3.visibility)
    }

    @Test
    fun anArticleWithTwoSectionsHidesTheThird() {
        val b = open(Cointalk.Cointalk3).binding
        assertEquals(b.root.context.getString(Cointalk.Cointalk3.child1.title), b.titleText2.text.toString())
        for (view in listOf(b.titleText3, b.desText3, b.imgUrl3, b.progressLoadCoinTalk3)) {
            assertEquals(View.GONE, view.visibility)
        }
    }
}
