/*
 * Shows the coins of one custom set, picked by an ID and a name passed in the launching intent, in
 * a list that can be filtered by country from a flag popup and re-sorted by name or insertion
 * order from a sort popup. onCreateView builds both popups, then initSetData subscribes to the
 * set's coins and copies each non-empty emission into coinSnap. The filter, the sort and the CSV
 * export all read coinSnap, so they see coins only after that first emission. Deleting a coin
 * removes its history row and then rewrites the set's coin IDs, total price, count and images
 * through two callback helpers that query the whole collection on IO coroutines.
 */
package com.evletix.coinidentifier.feature.detail.set

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.common.adapter.FlagAdapter
import com.evletix.coinidentifier.common.adapter.HistoryCoinAdapter
import com.evletix.coinidentifier.databinding.ActivityLoadDetailCustomsetBinding
import com.evletix.coinidentifier.domain.model.DataFlag
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.domain.model.roomCollection.CustomSet
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.evletix.coinidentifier.common.util.clicks
import com.evletix.coinidentifier.navigation.showCoinDetail
import com.evletix.coinidentifier.common.ext.showDetectCoin
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.EmailSender
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.util.load
import com.evletix.coinidentifier.common.util.loadSvg
import com.evletix.coinidentifier.utils.removeDiacriticalMarks
import com.evletix.coinidentifier.util.show
import com.evletix.coinidentifier.common.utils.tryOrNull

class DetailCustomSetActivity :
        Hilt_DetailCustomSetActivity<ActivityLoadDetailCustomsetBinding>(ActivityLoadDetailCustomsetBinding::inflate)  {
    @Inject
    lateinit var coinService: CoinCollectionRepository

    @Inject
    lateinit var adapterFlag: FlagAdapter


    @Inject
    lateinit var adapterAllCollectionInSideCustomSet: HistoryCoinAdapter

    /**
     * Assigned in exportCsv before any data is written, so it holds the target path even when
     * writing then fails.
     */
    private var csvFile: File? = null
    /**
     * The popup views and windows are created once in onCreateView; showDropDownFlag and
     * showDropDownDate force-unwrap the views, so they must not run before it.
     */
    var flagPopupWindow: PopupWindow? = null
    var flagPopupView: View? = null
    var sortPopupView: View? = null
    var sortPopupWindow: PopupWindow? = null
    /**
     * Cleared and rebuilt every time the flag popup opens, so repeated openings never stack
     * duplicate entries.
     */
    private val flagList = mutableListOf<DataFlag>()

    /**
     * A single dialog instance is reused for every edit; the isAdded check in the edit callback
     * keeps it from being shown twice.
     */
    private val updateDialog by lazy {
        CollectionSubject()
    }

    /**
     * Newest-last order from the data source is reversed in initSetData, so this list is what
     * "Data added" restores and what filtering and sorting start from.
     */
    private var coinSnap: List<CoinSnap> = mutableListOf()
    private var customSet: List<CustomSet> = listOf()

    override fun onCreateView() {
        super.onCreateView()
        lightStatusBar()
        this.window.apply {
            statusBarColor = Color.WHITE
        }

        // Inflated with no parent because the PopupWindow built below becomes the host of this
        // view.
        flagPopupView = LayoutInflater.from(this)
                .inflate(R.layout.pop_up_menu, null)

        sortPopupView = LayoutInflater.from(this)
                .inflate(R.layout.pop_up_sort_time, null)

        // The final true makes the popup focusable, so a touch outside it or the back key
        // dismisses it.
        flagPopupWindow = PopupWindow(
                flagPopupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        )

        sortPopupWindow = PopupWindow(
                sortPopupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        )
        hideAd()
        initSetData()
        initListeners()

        observeCustomSets()
    }

    /**
     * Read lazily from the intent on first use; it is -1 when the extra is missing.
     */
    private val customSetId by lazy { intent.getLongExtra(DetailCustomSetActivity.dataIDCustomSet, -1L) }

    private fun initListeners() = binding.run {
        viewAddNewCoin.clickWithAnimationDebounce {
            // Adding is allowed for upgraded users or while the limit is not reached; otherwise
            // the purchase screen opens instead of detection, which gets this set's ID so it can
            // attach the new coin to it.
            if (prefs.isUpgraded.get() || prefs.isLimited().not()) {
                showDetectCoin(customSetId = customSetId)

            } else {
                navigator.startIAP()
            }
        }

        viewExport.clickWithAnimationDebounce {
                // Export is gated on the upgrade flag alone, unlike the add buttons, which also
                // accept the limit check.
                if (prefs.isUpgraded.get()) {
                    // The file is written synchronously on the main thread, and the callback gets
                    // its path, or null after an IOException, in which case no email is sent.
                    exportCsv(this@DetailCustomSetActivity, "Coin.csv", coinSnap) { filePath ->
                        filePath?.let {
                            EmailSender(this@DetailCustomSetActivity).sendEmailWithAttachment(it,"contact@app.example","We sent this report to you. Happy Collecting,")
                        }
                    }
                } else {
                    navigator.startIAP()
                }
        }

        viewAddNew.clickWithAnimationDebounce {
            if (prefs.isUpgraded.get() || prefs.isLimited().not()) {
                showDetectCoin(customSetId = customSetId)
            } else {
                navigator.startIAP()
            }
        }


        cardAll.clickWithAnimationDebounce {
            showDropDownFlag(cardAll)
        }

        // Receives the chosen country name and its flag path; "N/A" and "All" show the map icon, a
        // few names use bundled images, and any other name loads its flag from its path.
        adapterFlag.setSubjectDataSearch { nameCountry, pathFlag ->
            when (nameCountry) {
                "N/A" -> {
                    binding.imgFlagDf.setImageResource(R.drawable.ic_map)
                }
                "All" -> {
                    binding.imgFlagDf.setImageResource(R.drawable.ic_map)
                }

                "Vietnam" -> {
                    binding.imgFlagDf.setImageResource(R.drawable.flag_vn)
                }

                "United States" -> {
                    load(binding.imgFlagDf, "file:///android_asset/flag/flag_usa.webp")
                }

                "Venezuela" -> {
                    load(
                        binding.imgFlagDf,
                        "file:///android_asset/flag/flag_venezuela.webp"
                    )
                }

                "Thailand" -> {
                    load(binding.imgFlagDf, "file:///android_asset/flag/flag_th.webp")
                }

                else -> {
                    if (pathFlag.startsWith("https")) {
                        loadSvg(binding.imgFlagDf, pathFlag)
                    } else {
                        load(binding.imgFlagDf, "file:///android_asset/${pathFlag}")
                    }
                }
            }
            binding.nameCountryDf.text = nameCountry
            flagPopupWindow?.dismiss()

            binding.rvListCollection.run {
                // "All" restores the full coinSnap; any other name filters by substring after
                // trimming, removeDiacriticalMarks and lowercasing, so " Guinea " matches both
                // "Papua New Guinea" and "Equatorial Guinea".
                if (nameCountry == "All") {
                    adapterAllCollectionInSideCustomSet.setItems(data = coinSnap)
                } else {
                    val filteredCoin =
                            coinSnap.filter {
                                it.countryName.removeDiacriticalMarks().lowercase()
                                        .contains(nameCountry.trim().removeDiacriticalMarks().lowercase())
                            }
                    adapterAllCollectionInSideCustomSet.setItems(data = filteredCoin.toMutableList())
                    adapter = adapterAllCollectionInSideCustomSet
                }
            }
        }

        viewSortDetail.clickWithAnimationDebounce {
            showDropDownDate(viewSortDetail)
        }
    }

    /**
     * Loads the whole collection on a new IO coroutine, keeps coins whose idCoin as text is in the
     * list, and sums currencyPrice as doubles before converting to Float; for IDs "3" and "7"
     * priced 1.5 and 2.25 the callback gets 3.75. With an empty list the callback runs at once on
     * the caller's thread, otherwise on an IO thread.
     */
    fun getTotalPrice(customSetCoins: List<String>, callback: (Float) -> Unit) {
        if (customSetCoins.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                val coins = coinService.getAllCollectionNoLive()

                if (coins.isNotEmpty()) {
                    val customCoins = coins.filter { customSetCoins.contains(it.idCoin.toString()) }
                    val totalPrice = customCoins.sumOf { it.currencyPrice.toDouble() }.toFloat()
                    callback(totalPrice)
                } else {
                    callback(0.0f)
                }
            }
        } else {
            callback(0.0f)
        }
    }

    /**
     * Works like getTotalPrice but collects the non-null pathCoin1 values, in collection order;
     * duplicates are kept, so callers that need unique images must remove them.
     */
    fun getTotalImageCoin(customSetCoins: List<String>, callback: (List<String>) -> Unit) {
        if (customSetCoins.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                val coins = coinService.getAllCollectionNoLive()
                if (coins.isNotEmpty()) {
                    val customCoins = coins.filter { customSetCoins.contains(it.idCoin.toString()) }
                    val listImage = customCoins.mapNotNull { it.pathCoin1 }
                    callback(listImage)
                } else {
                    callback(mutableListOf())
                }
            }
        } else {
            callback(mutableListOf())
        }
    }

    private fun hideAd() {
        binding.viewAd.isVisible = false
    }

    private fun showDropDownDate(imagePopupMenu: View) {

        // Force-unwrapped because sortPopupView is always inflated in onCreateView.
        val viewDateAdded = sortPopupView!!.findViewById<ViewGroup>(R.id.viewDateAdded)
        val viewAlphabet = sortPopupView!!.findViewById<ViewGroup>(R.id.viewAlphabet)
        val dateAddedCheck = sortPopupView!!.findViewById<ImageView>(R.id.checkedDateAdded)
        val alphabetCheck = sortPopupView!!.findViewById<ImageView>(R.id.checkedAlphabet)


        // A stored 0 marks date-added order; any other value shows the alphabet check.
        when (prefs.isChooseTypeSort().get()) {
            0 -> {
                dateAddedCheck.isVisible = true
                alphabetCheck.isVisible = false
            }

            else -> {
                alphabetCheck.isVisible = true
                dateAddedCheck.isVisible = false

            }
        }

        // Both sort options start from the full coinSnap, so choosing one drops any country filter
        // currently shown.
        viewAlphabet.clickWithAnimationDebounce {
            dateAddedCheck.isVisible = false
            alphabetCheck.isVisible = true
            prefs.isChooseTypeSort().set(1)
            binding.dataSortText.text = "Alphabet"
            binding.rvListCollection.run{
                // Lowercasing makes the order case-insensitive; sortedBy returns a new list, so
                // coinSnap keeps date order for the other option.
                val sortedByName =
                        coinSnap.sortedBy { it.nameCoin.lowercase() }
                adapterAllCollectionInSideCustomSet.setItems(
                        data = sortedByName.toMutableList()
                )
            }


            sortPopupWindow?.dismiss()
        }

        viewDateAdded.clickWithAnimationDebounce {
            dateAddedCheck.isVisible = true
            alphabetCheck.isVisible = false
            binding.dataSortText.text = "Data added"
            prefs.isChooseTypeSort().set(0)
            binding.rvListCollection.run{
                // coinSnap is already newest first, so no sort is needed for date-added order.
                adapterAllCollectionInSideCustomSet.setItems(data = coinSnap)
            }
            sortPopupWindow?.dismiss()
        }

        // Anchors the popup just below the sort control.
        sortPopupWindow?.showAsDropDown(imagePopupMenu)
    }

    fun observeCustomSets() {
        // Keeps the latest list of all custom sets in customSet on each emission.
        coinService.allCustomSet.observe(this) { customSets ->
            customSet = customSets
        }
    }

    fun initSetData() {
        // A missing, empty or "Optional" name hides the title instead of showing it.
        val name = intent.getStringExtra(DetailCustomSetActivity.dataNameSet)

        if (name != null && name.isNotEmpty()) {
            if (name != "Optional") {
                binding.nameCustomSet.text = name
            } else binding.nameCustomSet.isVisible = false
        } else binding.nameCustomSet.isVisible = false

        binding.imgBack.clicks { finish() }
        // The observer runs on every change to the set; a non-empty list refreshes the adapter and
        // coinSnap, while an empty one only switches the views below.
        coinService.getListCollectionByIDInsideCustom(customSetId).observe(this) { coinsInSet ->
            if (coinsInSet.isNotEmpty()) {
                binding.rvListCollection.run {
                    val listAll = coinsInSet.reversed().toMutableList()
                    adapterAllCollectionInSideCustomSet.setItems(data = listAll)
                    coinSnap = listAll
                    adapterAllCollectionInSideCustomSet.setTypeLoadHistory(false)
                    adapter = adapterAllCollectionInSideCustomSet
                }
            }

            // An empty set shows the add/export placeholder, hides the list and the add-new
            // control, and dims and disables export.
            binding.viewAddExportCoin.isVisible = coinsInSet.isNullOrEmpty()
            binding.rvListCollection.isVisible = coinsInSet.isNullOrEmpty().not()
            binding.viewAddNew.isVisible = coinsInSet.isNullOrEmpty().not()
            binding.viewExport.alpha = if (coinsInSet.isNullOrEmpty()) 0.5f else 1f

            binding.viewExport.isEnabled=  coinsInSet.isNullOrEmpty().not()
        }

        // The callback's first.first value is the coin ID, used both to delete the history row and
        // to drop the ID from this set.
        adapterAllCollectionInSideCustomSet.setSubjectDeleteById { idDeleteHistoryAndCustomSet ->
            val dialogBuilder = AlertDialog.Builder(this@DetailCustomSetActivity, R.style.MyDialogTheme)
            dialogBuilder.setMessage("Confirm Delete?")

            val dialog = dialogBuilder.create()
            // Colors are applied in the show listener because the dialog's buttons exist only once
            // it is shown.
            dialog.setOnShowListener {
                val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

                positiveButton.setTextColor(
                        ContextCompat.getColor(
                                this@DetailCustomSetActivity,
                                R.color.text_yellow
                        )
                )
                negativeButton.setTextColor(
                        ContextCompat.getColor(
                                this@DetailCustomSetActivity,
                                R.color.text_yellow
                        )
                )
            }

            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialogInterface, _ ->
                CoroutineScope(Dispatchers.IO).launch {
                    coinService.deleteCoinHistory(idDeleteHistoryAndCustomSet.first.first)

                    // Only the first record returned for this set is read for its coin IDs.
                    val listCustomSetID= coinService.getListIdCoinInCustomSet(customSetId)

                    if(listCustomSetID.isNotEmpty()) {
                    val coinIds = listCustomSetID.first().coinIds
                        if (coinIds != null) {
                            val listIdCustomSet = coinIds.toMutableList()
                            // IDs are stored as text and compared numerically; deleting 9 from [4,
                            // 9, 12] leaves [4, 12].
                            listIdCustomSet.removeAll {
                                it.toLong() == idDeleteHistoryAndCustomSet.first.first
                            }

                            // Price and images are computed one after the other, each querying the
                            // collection again after the history row is gone, and the set update
                            // receives the remaining count, e.g. 2 for [4, 12], with images
                            // de-duplicated.
                            getTotalPrice(listIdCustomSet) { price ->

                                getTotalImageCoin(listIdCustomSet) { images ->
                                        coinService.updatePriceCustomSetWithId(
                                                customSetId =customSetId ,
                                                currencyPrice = price,
                                                coinIds = listIdCustomSet,
                                                coinAmount = listIdCustomSet.size,
                                                imageCoin = images.distinct()
                                        )
                                }

                            }
                        }
                    }
                }
                dialogInterface.dismiss()
            }

            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel") { dialogInterface, _ ->
                // Handle cancel action
                dialogInterface.dismiss()
            }
            dialog.show()
        }

        adapterAllCollectionInSideCustomSet.setSubjectEditCollection {
            // tryOrNull swallows any failure while building or showing the dialog, and the isAdded
            // guard ignores taps while it is already shown.
            tryOrNull {
                if (updateDialog.isAdded) {
                    return@tryOrNull
                }

                // The pair's first value is the coin ID and its second the custom set ID;
                // IS_UPDATE puts the dialog in edit mode.
                val dataUpdate = Bundle().apply {
                    this.putLong("ID_COIN", it.first)
                    this.putLong("ID_CUSTOM_SET", it.second)
                    this.putBoolean("IS_UPDATE", true)
                }
                updateDialog.arguments = dataUpdate
                updateDialog.show(this)
            }
        }

        adapterAllCollectionInSideCustomSet.setSubjectShowCollectionCoin {
            showCoinDetail(this, it)
        }

        // Shows the update banner for two seconds; lifecycleScope cancels the hide step if the
        // activity is destroyed first.
        updateDialog.setSubjectNotificationIsUpdate {
            this.binding.viewShowNotiUpdate.isVisible = true
            lifecycleScope.launch {
                delay(2000)
                this@DetailCustomSetActivity.binding.viewShowNotiUpdate.isVisible = false
            }
        }
    }

    fun showDropDownFlag(imagePopupMenu: View) {
        tryOrNull {
            // Countries are looked up by the set's name, not its ID, so the popup opens only when
            // a non-empty name was passed.
            val name = intent.getStringExtra(DetailCustomSetActivity.dataNameSet)

            if (name != null && name.isNotEmpty()) {

                flagList.clear()

                // "All" is always the first entry; picking it takes the "All" branch above, which
                // restores the full list.
                flagList.add(
                        DataFlag(
                                "All",
                                "https://www.svgrepo.com/show/206372/planet-earth-global.svg"
                        )
                )

                if (coinService.getCountriesWithIsCollectionInsideCustomSet(name).isNotEmpty()) {
                    // The country query runs again for the check, the loop bound and each element,
                    // and countries and flags are paired by index, so both lists must have the
                    // same order and length.
                    for (i in 0 until coinService.getCountriesWithIsCollectionInsideCustomSet(name).size) {
                        flagList.add(
                                DataFlag(
                                        coinService.getCountriesWithIsCollectionInsideCustomSet(name)[i],
                                        coinService.getFlagWithIsCollectionInsideCustomSet(name)[i]
                                )
                        )
                    }
                }

                val rvFlag = flagPopupView!!.findViewById<RecyclerView>(R.id.rv_flag)

                adapterFlag.setItems(flagList)


                rvFlag.adapter = adapterFlag

                flagPopupWindow?.showAsDropDown(imagePopupMenu)
            }
        }
    }

    /**
     * Writes into the external cache folder, or the internal cache when external storage is
     * unavailable, replacing any file with the same name.
     */
    fun exportCsv(
            context: Context,
            fileName: String,
            items: List<CoinSnap>,
            callback: (String?) -> Unit
    ) {
        try {
            val folder = context.externalCacheDir ?: context.cacheDir
            val csvFilePath = File(folder, fileName)
            this.csvFile = csvFilePath

            val writer = BufferedWriter(FileWriter(csvFilePath))

            // Write CSV header
            writer.write("NameCoin,Year,Denomination,Grade,Designer,Obverse,Reverse\n")

            // Write CSV data; a field holding a comma, quote or line break is quoted, its quotes doubled
            fun csv(value: Any?): String = "$value".let {
                // Any value is converted with string templates, so a null field is written as
                // "null"; a value such as He said "hi", ok is written as "He said ""hi"", ok".
                if (it.any { c -> c == ',' || c == '"' || c == '\n' || c == '\r' }) "\"" + it.replace("\"", "\"\"") + "\"" else it
            }
            for (item in items) {
                // Writes one row per coin with seven fields in the same order as the header.
                writer.write(listOf(item.nameCoin, item.year, item.denomination, item.grade, item.designer, item.obverse, item.reverse).joinToString(",") { csv(it) } + "\n")
            }

            writer.close()

            // The callback is invoked only after the writer is closed, so the file is complete
            // when the path is handed on.
            callback(csvFilePath.path)
        } catch (e: IOException) {
            callback(null)
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * Intent extra keys: the ID is read as a Long with -1 as its default, and the name as a
         * String.
         */
        const val dataIDCustomSet = "ID_CUSTOM_SET"
        const val dataNameSet = "DATA_NAME_SET"
    }
}
