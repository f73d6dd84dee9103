/*
 * Shows the user's saved coins newest first and narrows them either by a typed name or by a
 * country picked from a flag popup. The repository's allCollection LiveData feeds initData, which
 * keeps the raw emission in coinSnaps and a reversed copy in allCoinSnaps. Both filters start from
 * that copy and push their result into the injected HistoryCoinAdapter, so a search replaces a
 * country choice and the reverse. The popup is built once in onCreateView and refilled from the
 * repository's country and flag lists each time it opens. Adapter callbacks route deletion,
 * editing and detail navigation.
 */
package com.evletix.coinidentifier.feature.search.collection

import com.evletix.coinidentifier.common.adapter.FlagAdapter
import com.evletix.coinidentifier.common.adapter.HistoryCoinAdapter
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.base.BaseActivity
import com.evletix.coinidentifier.databinding.ActivitySearchCollectionBinding
import com.evletix.coinidentifier.domain.model.DataFlag
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.domain.model.roomCollection.CustomSet
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.evletix.coinidentifier.navigation.showCoinDetail
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.common.util.ContextUtils
import com.evletix.coinidentifier.common.util.FileUtils
import com.evletix.coinidentifier.common.util.FragmentUtils
import com.evletix.coinidentifier.common.utils.ViewAnimUtils
import java.util.Locale
import javax.inject.Inject

class SearchCollectionActivity :
    Hilt_SearchCollectionActivity<ActivitySearchCollectionBinding>(ActivitySearchCollectionBinding::inflate) {
    /**
     * Both popup fields are created in onCreateView, and showFlagPopup dereferences flagPopupView
     * with !!, so they must be set before the flag view can be clicked.
     */
    var flagPopupWindow: PopupWindow? = null
    var flagPopupView: View? = null
    private var customSets = listOf<CustomSet>()
    /**
     * Rebuilt on every popup opening, with "All" first and then one entry per country.
     */
    private val dataFlags: MutableList<DataFlag> = mutableListOf()

    // Newest-first copy of the collection that the search and country filters work on
    private var allCoinSnaps: MutableList<CoinSnap> = mutableListOf()


    @Inject
    lateinit var allCollection: CoinCollectionRepository

    @Inject
    lateinit var adapterAllCollection: HistoryCoinAdapter

    @Inject
    lateinit var adapterFlag: FlagAdapter

    /**
     * A single dialog instance is reused for every edit, which is why the edit callback checks
     * isAdded before showing it.
     */
    private val collectionDialog by lazy {
        CollectionSubject()
    }

    /**
     * The no-results view appears only when the adapter is empty while the collection has coins.
     * For example, 5 saved coins and a query matching none shows it, but 0 saved coins hides it
     * because viewEmptyCollection already covers that case.
     */
    private fun showEmptySearch() {
        if (adapterAllCollection.items.isEmpty()) {
            binding.emptySearch.visibility =
                if (coinSnaps.isEmpty()) View.GONE else View.VISIBLE
        } else {
            binding.emptySearch.visibility = View.GONE
        }
    }

    private fun addSearchTextListener() {
        binding.edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val recyclerView = binding.rvAllCollection
                val searchText = s.toString()
                // Clearing the text restores the full list instead of filtering with an empty
                // query.
                if (searchText.isEmpty()) {
                    adapterAllCollection.setItems(allCoinSnaps)
                } else {
                    // Only the query is trimmed, not the coin name, and both sides go through
                    // removeDiacriticalMarks and Locale.ROOT lowercasing, so case never affects a
                    // match.
                    val filteredList = allCoinSnaps.filter {
                        FileUtils.removeDiacriticalMarks(
                            it.nameCoin
                        ).lowercase(Locale.ROOT).contains(
                            FileUtils.removeDiacriticalMarks(
                                searchText.trim()
                            ).lowercase(Locale.ROOT)
                        )
                    }
                    adapterAllCollection.setItems(filteredList.toMutableList())
                    recyclerView.adapter = adapterAllCollection
                }
                showEmptySearch()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * The popup is created before initData registers the flag callback, and that callback
     * dismisses the popup.
     */
    override fun onCreateView() {
        super.onCreateView()
        ContextUtils.lightStatusBar(this)
        ContextUtils.lightNavigationBar(this)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        flagPopupView = LayoutInflater.from(this).inflate(R.layout.pop_up_menu, null)

        // The last argument makes the popup focusable.
        flagPopupWindow = PopupWindow(
            flagPopupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        initData()
        initClickListeners()
        observeCustomSets()
    }

    /**
     * Holds the latest emission in repository order and is read only by showEmptySearch, to tell
     * an empty collection apart from an empty search result.
     */
    private var coinSnaps: List<CoinSnap> = mutableListOf()
    private fun initData() {
        allCollection.allCollection.observe(this) { coins ->
            coinSnaps = coins
            // Only a non-empty emission replaces allCoinSnaps and resets the adapter, which also
            // discards any active filter. reversed() builds a new list, so filtering never touches
            // the emitted one.
            if (coins.isNotEmpty()) {
                val recyclerView = binding.rvAllCollection
                allCoinSnaps = coins.reversed()
                    .toMutableList()
                adapterAllCollection.setItems(allCoinSnaps)
                adapterAllCollection.setTypeLoadHistory(false)
                recyclerView.adapter = adapterAllCollection
            }
            if (coins.isEmpty()) {
                binding.viewEmptyCollection.visibility = View.VISIBLE
            } else {
                binding.viewEmptyCollection.visibility = View.GONE
            }
            // The list is always the opposite of the empty-collection view.
            binding.rvAllCollection.visibility =
                if (binding.viewEmptyCollection.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            // Each emission shows the whole collection again, so the no-results view follows it.
            showEmptySearch()
        }
        // Asks for confirmation before deleting a coin from the history
        adapterAllCollection.setSubjectDeleteById {
            val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
            builder.setTitle("Coin Snap")
            builder.setMessage("Confirm Delete?")
            val alertDialog = builder.create()
            // Button colours are set on show because AlertDialog creates its buttons only when the
            // dialog is shown.
            alertDialog.setOnShowListener {
                val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)

                positiveButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_yellow
                    )
                )
                negativeButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_yellow
                    )
                )
            }
            // The deletion runs only on OK. The id passed is the first element of the pair nested
            // first in the callback argument.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { d, _ ->
                allCollection.deleteCoinHistory(it.first.first)
                d.dismiss()
            }

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel") { d, _ ->
                d.dismiss()
            }
            alertDialog.show()
        }
        adapterAllCollection.setSubjectEditCollection {
            FileUtils.tryOrNull {
                // The coin id reaches the dialog through the "ID_COIN" argument, and the isAdded
                // check stops the shared instance from being shown twice.
                if (!collectionDialog.isAdded) {
                    val bundle = Bundle()
                    bundle.putLong("ID_COIN", it.first)
                    collectionDialog.arguments = bundle
                    FragmentUtils.show(collectionDialog, this)
                }
            }
        }
        // Fixed country names use bundled drawables or asset files, and "N/A" and "All" both show
        // the map icon. For any other name, an https flag string is loaded as SVG and anything
        // else is treated as a path under android_asset.
        adapterFlag.setSubjectDataSearch { nameCountry, flag ->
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
                    FileUtils.load(binding.imgFlagDf, "file:///android_asset/flag/flag_usa.webp")

                }

                "Venezuela" -> {
                    FileUtils.load(
                        binding.imgFlagDf,
                        "file:///android_asset/flag/flag_venezuela.webp"
                    )
                }

                "Thailand" -> {
                    FileUtils.load(binding.imgFlagDf, "file:///android_asset/flag/flag_th.webp")
                }

                else -> {
                    if (flag.startsWith("https")) {
                        FileUtils.loadSvg(binding.imgFlagDf, flag)
                    } else {
                        FileUtils.load(binding.imgFlagDf, "file:///android_asset/" + flag)
                    }
                }
            }
            // After the icon is chosen, the label is updated, the popup closes and the list is
            // filtered.
            binding.nameCountryDf.text = nameCountry
            flagPopupWindow?.dismiss()
            val recyclerView = binding.rvAllCollection
            // The country test uses contains rather than equality, so any country whose name
            // includes the chosen one also matches.
            if (nameCountry == "All") {
                adapterAllCollection.setItems(allCoinSnaps)
            } else {
                val filteredList = allCoinSnaps.filter {
                    FileUtils.removeDiacriticalMarks(it.countryName)
                        .lowercase(Locale.ROOT).contains(
                            FileUtils.removeDiacriticalMarks(nameCountry.trim())
                                .lowercase(Locale.ROOT)
                        )
                }
                adapterAllCollection.setItems(filteredList.toMutableList())
                recyclerView.adapter = adapterAllCollection
            }
            showEmptySearch()
        }

        adapterAllCollection.setSubjectShowCollectionCoin {
            showCoinDetail(
                this,
                it
            )
        }
        // The search listener is attached once, after the adapter callbacks are in place.
        addSearchTextListener()

    }

    private fun initClickListeners() {
        ViewAnimUtils.clickWithAnimationDebounce(binding.viewCancel) {
            onBackPressed()
        }
        val viewClickFlag = binding.viewClickFlag
        ViewAnimUtils.clickWithAnimationDebounce(viewClickFlag) {
            showFlagPopup(viewClickFlag)
        }
    }

    /**
     * Keeps customSets in step with the repository on every emission.
     */
    private fun observeCustomSets() {
        allCollection.allCustomSet.observe(this) { customSet ->
            customSets = customSet
        }
    }

    private fun showFlagPopup(view: View) {
        // Clearing first stops repeated openings from stacking duplicate entries.
        dataFlags.clear()
        dataFlags.add(
            DataFlag(
                "All",
                "https://www.svgrepo.com/show/206372/planet-earth-global.svg"
            )
        )

        // Countries and flags are paired by index. With 3 countries and 2 flags, the third country
        // gets an empty flag string.
        val coinCountry = allCollection.countriesWithIsCollection

        val flagPath = allCollection.flag
        if (coinCountry.isNotEmpty()) {
            for (i in coinCountry.indices) {
                dataFlags.add(
                    DataFlag(
                        coinCountry[i],
                        if (flagPath.size > i) flagPath[i] else ""
                    )
                )
            }
        }

        // The adapter is rebound on each opening so it shows the freshly built dataFlags.
        val recyclerView = flagPopupView!!.findViewById<RecyclerView>(R.id.rv_flag)
        adapterFlag.setItems(dataFlags)
        recyclerView.adapter = adapterFlag
        // The popup is anchored below the tapped flag view.
        flagPopupWindow?.showAsDropDown(view)
    }

}
