/*
 * Checks the country catalog screen opened from an intent built by hand: the header shows the
 * country's name, year, description and code and loads its flag from an SVG file, and the pager
 * has three titled pages that the tab segments switch between. On the commemorative page, a tapped
 * coin that is stored in a set opens its detail by id, while an unstored one opens identification
 * by name.
 */
package com.evletix.coinidentifier.feature.detail.catalog

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.domain.model.catalogFirebase.ChildCatalog
import com.evletix.coinidentifier.feature.detail.catalog.DetailShowChildCatalogActivity as Child
import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import com.evletix.coinidentifier.feature.identify_coin.IdentifyCoinActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class DetailShowChildCatalogActivityTest {

    @Test
    fun theHeaderShowsTheGroupAndTheSegmentsSwitchItsPages() {
        // coin returns the id of the stored coin, which later identifies the detail intent for
        // this name.
        val lincoln = coin("Lincoln Cent", "United States", set = "A")
        // A tiny SVG written to a temp file and passed as a file URI, so the flag goes through the
        // screen's SVG loading path.
        val flag = File.createTempFile("flag", ".svg").apply { writeText("<svg xmlns='http://www.w3.org/2000/svg' width='6' height='4'/>") }
        val intent = Intent(RuntimeEnvironment.getApplication(), Child::class.java)
            .putExtra(Child.listCoinCollectionChild, arrayListOf(ChildCatalog("Lincoln Cent", "US"), ChildCatalog("Morgan Dollar", "US")))
            .putExtra(Child.nameCoin, "United States").putExtra(Child.year, "1793").putExtra(Child.des, "US coins")
            .putExtra(Child.country, "US").putExtra(Child.flag, Uri.fromFile(flag).toString())
        val activity = Robolectric.buildActivity(Child::class.java, intent).setup().get()
        with(activity.binding) {
            assertEquals(listOf("United States", "1793", "US coins", "US"),
                listOf(nameCollectionCoin, textYear, textDes, countryText).map { it.text.toString() })
            // The flag is drawn only after its load finishes, so the test polls instead of
            // asserting at once.
            waitFor { imgFlag.drawable != null }
            assertEquals(listOf("Circulation", "Commemorative", "Collector"),
                (0 until 3).map { swipeLockViewPaperCatalog.adapter!!.getPageTitle(it).toString() })
            // The tab's children map to page indexes in order; tapping child 2 then child 1 must
            // move the pager both ways.
            tabCatalog.getChildAt(2).performClick()
            assertEquals(2, swipeLockViewPaperCatalog.currentItem)
            tabCatalog.getChildAt(1).performClick()
            assertEquals(1, swipeLockViewPaperCatalog.currentItem)
        }
        // The commemorative page's view exists only once the pager has built it.
        waitFor { activity.commemorativeFragment.view != null }
        val coins = activity.commemorativeFragment.requireView().findViewById<RecyclerView>(R.id.rvChildCatalog)
        assertEquals(listOf("Lincoln Cent", "Morgan Dollar"), coins.texts(R.id.nameCoin))
        // Lincoln Cent is stored, so its row opens the detail screen with the stored id; Morgan
        // Dollar is not, so its row hands its name to identification.
        coins.row(0).performClick()
        assertEquals(lincoln, activity.started()!!.getLongExtra(CoinDetailActivity.idCoin, 0))
        coins.row(1).performClick()
        assertEquals("Morgan Dollar", activity.started()!!.getStringExtra(IdentifyCoinActivity.nameCoin))
    }
}
