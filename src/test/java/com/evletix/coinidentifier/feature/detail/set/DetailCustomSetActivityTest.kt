/*
 * Checks the custom set screen over a set A of three coins: filtering by country through the flag
 * popup, sorting by date or name with the choice kept in prefs, adding a coin within the free scan
 * limit, exporting a CSV by mail for upgraded users, deleting a coin and moving one to another
 * set. Each test opens the screen with open, which waits until the adapter holds the expected
 * number of coins. The dao and prefs are shared with the screen, so writes made by the test are
 * seen by the screen and the asserts read back what it wrote.
 */
package com.evletix.coinidentifier.feature.detail.set

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.*
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.evletix.coinidentifier.feature.detect.DetectCoinActivity
import com.evletix.coinidentifier.feature.iap.IAPActivity
import java.io.File
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DetailCustomSetActivityTest {
    /**
     * The id of set A and of its Peso coin, filled before each test.
     */
    private var setId = 0L
    private var peso = 0L

    @Before
    fun threeCoinsInSetA() {
        // Peso and Azteca take coin's default country, which the flag list shows as Mexico;
        // Cruzado is Brazilian. Prices are 1, 4 and 2, and creation order is Peso, Azteca,
        // Cruzado.
        peso = coin("Peso", price = 1f, set = "A")
        setId = set("A", peso, coin("Azteca", price = 4f, set = "A"), coin("Cruzado", "Brazil", price = 2f, set = "A"))
    }

    /**
     * Waits for the adapter to hold the given number of coins, since the list loads
     * asynchronously; tests that add a coin pass the new count.
     */
    private fun open(coins: Int = 3) = Robolectric.buildActivity(DetailCustomSetActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DetailCustomSetActivity::class.java)
            .putExtra(DetailCustomSetActivity.dataIDCustomSet, setId).putExtra(DetailCustomSetActivity.dataNameSet, "A")
    ).setup().get().also { waitFor { it.names.size == coins } }

    private val DetailCustomSetActivity.names get() = adapterAllCollectionInSideCustomSet.items.map { it.nameCoin }
    /**
     * The flag popup exists only after cardAll has been tapped.
     */
    private val DetailCustomSetActivity.flags get() = flagPopupView!!.findViewById<RecyclerView>(R.id.rv_flag)

    @Test
    fun coinsFilterByCountryAndSortByDateOrNameKeptInPrefs() {
        val activity = open()
        // By default the newest coin comes first, so creation order is reversed.
        assertEquals(listOf("Cruzado", "Azteca", "Peso"), activity.names)
        activity.binding.cardAll.performClick()
        // All comes first, then the countries in alphabetical order, so row 2 is Mexico, which
        // leaves the two Mexican coins.
        assertEquals(listOf("All", "Brazil", "Mexico"), activity.flags.texts(R.id.nameCountry))
        activity.flags.row(2).performClick()
        assertEquals(listOf("Mexico", "Azteca", "Peso"), listOf(activity.binding.nameCountryDf.text) + activity.names)

        activity.binding.viewSortDetail.performClick()
        activity.sortPopupView!!.findViewById<View>(R.id.viewAlphabet).performClick()
        assertEquals(listOf("Alphabet", "Azteca", "Cruzado", "Peso"), listOf(activity.binding.dataSortText.text) + activity.names)
        // The alphabet sort is stored as 1 and the date sort as 0; reopening the popup shows the
        // saved choice checked.
        assertEquals(1, prefs.isChooseTypeSort().get())
        later()
        activity.binding.viewSortDetail.performClick()
        assertTrue(activity.sortPopupView!!.findViewById<View>(R.id.checkedAlphabet).visibility == View.VISIBLE)
        activity.sortPopupView!!.findViewById<View>(R.id.viewDateAdded).performClick()
        // Returning to date order still keeps the Mexico filter, so only the three coins are
        // ordered again.
        assertEquals(listOf("Cruzado", "Azteca", "Peso"), activity.names)
        assertEquals(0, prefs.isChooseTypeSort().get())
    }

    @Test
    fun aPickedFlagIsNotOverwrittenByAnSvgLoad() {
        // A 3×3 SVG that is stored as Dong's flag URI; the screen may load it asynchronously after
        // the pick.
        val svg = File.createTempFile("flag", ".svg").apply { writeText("<svg xmlns='http://www.w3.org/2000/svg' width='3' height='3'/>") }
        coin("Dong", "Vietnam", set = "A", flag = Uri.fromFile(svg).toString())
        val activity = open(4)
        activity.binding.cardAll.performClick()
        // Row 3 is Vietnam, after All, Brazil and Mexico.
        activity.flags.row(3).performClick()
        // About a second of real time with the looper run in between, so any late SVG load would
        // have landed before the check.
        repeat(20) { later(); Thread.sleep(50) }
        // flag_vn is 36 px wide; the SVG would be drawn 3 px wide.
        assertEquals(36, (activity.binding.imgFlagDf.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun addCoinScansWithTheSetIdWithinTheFreeLimit() {
        val activity = open()
        activity.binding.viewAddNew.performClick()
        val scan = activity.started()!!
        assertEquals(DetectCoinActivity::class.java.name, scan.component?.className)
        // The scan screen gets the set's id, so the new coin can join this set.
        assertEquals(setId, scan.getLongExtra("idSet", 0))
        // With three requests already counted, the next add opens the paywall instead of the
        // scanner.
        prefs.numberRequested.set(3)
        later()
        activity.binding.viewAddNew.performClick()
        assertEquals(IAPActivity::class.java.name, activity.startedName())
    }

    @Test
    fun exportMailsTheSetAsCsvToUpgradedUsersOnly() {
        // A designer name with a comma and quotes, to check the CSV escaping.
        dao.updateCoinSnap(dao.getCoinSnapByID(peso)!!.apply { designer = "Ortiz, \"Jr.\"" })
        val activity = open()
        activity.binding.viewExport.performClick()
        assertEquals(IAPActivity::class.java.name, activity.startedName())
        prefs.isUpgraded.set(true) // the paid state, set by the test alone
        later()
        activity.binding.viewExport.performClick()
        // The export is a chooser; the mail intent sits inside it as EXTRA_INTENT and shares the
        // file through the app's provider.
        val mail = activity.started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("contact@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val uri = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.evletix.coinidentifier.provider Coin.csv", "${uri.authority} ${uri.lastPathSegment}")
        // The file is written to the external cache, or to the internal cache when there is none.
        val csv = File(activity.externalCacheDir ?: activity.cacheDir, "Coin.csv").readLines()
        assertEquals("NameCoin,Year,Denomination,Grade,Designer,Obverse,Reverse", csv[0])
        assertEquals(listOf("Cruzado", "Azteca", "Peso"), csv.drop(1).map { it.substringBefore(",") })
        // The field is quoted and each inner quote doubled, as in RFC 4180 CSV.
        assertTrue(csv[3].contains(",\"Ortiz, \"\"Jr.\"\"\","))
    }

    @Test
    fun deletingACoinWorksTheSetsCountImagesAndPriceOutAgain() {
        val activity = open()
        // Row 2 is Peso; deletion waits for the confirm dialog's positive button.
        activity.binding.rvListCollection.row(2, R.id.imgDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { customSet(setId).coinAmount == 2 && activity.names.size == 2 }
        assertNull(dao.getCoinSnapByID(peso))
        with(customSet(setId)) {
            assertFalse("$peso" in coinIds)
            // The set's totals are recomputed from the coins left: price 4 + 2 = 6, and only their
            // two image paths remain.
            assertEquals(6f, currencyPrice)
            assertEquals(listOf("/none/Azteca.jpg", "/none/Cruzado.jpg"), imageCoin)
        }
    }

    @Test
    fun editingMovesTheCoinToAnotherSet() {
        // Set B is empty, so after the move it holds Peso's id alone.
        val other = set("B")
        val activity = open()
        activity.binding.rvListCollection.row(2, R.id.imgEdit).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag(CollectionSubject.TAG)?.view != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag(CollectionSubject.TAG)!!
        // The sheet is opened in update mode, so choosing a set moves the coin instead of adding a
        // copy.
        assertTrue(sheet.requireArguments().getBoolean(CollectionSubject.IS_UPDATE))
        // Row 1 of the sheet is set B here.
        sheet.requireView().findViewById<RecyclerView>(R.id.rvCustomSet).row(1).performClick()
        assertEquals(View.VISIBLE, activity.binding.viewShowNotiUpdate.visibility)
        assertEquals("B", dao.getCoinSnapByID(peso)!!.nameCustomSet)
        assertEquals(listOf("$peso"), customSet(other).coinIds)
        // Set A's count drops to two, and its list reloads without Peso.
        assertEquals(2, customSet(setId).coinAmount)
        waitFor { activity.names == listOf("Cruzado", "Azteca") }
    }
}
