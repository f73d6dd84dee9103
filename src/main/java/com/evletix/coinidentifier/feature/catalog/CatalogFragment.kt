/*
 * Builds two lists once, when the view is created: the official sets from AppConfig and the
 * countries whose ISO codes appear in the catalog coins. Both lists use FlagAdapter rows that
 * report only the clicked row's name. A click maps that name back to its set or country code and
 * starts a detail activity, passing the matching coins as a Serializable ArrayList extra.
 */
package com.evletix.coinidentifier.feature.catalog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.adapter.FlagAdapter
import com.evletix.coinidentifier.databinding.FragmentCatalogBinding
import com.evletix.coinidentifier.domain.model.DataFlag
import com.evletix.coinidentifier.domain.model.Flag
import com.evletix.coinidentifier.domain.model.catalogFirebase.DataCollection
import com.evletix.coinidentifier.feature.detail.catalog.DetailShowChildCatalogActivity
import com.evletix.coinidentifier.feature.detail.collection.DetailCollectionOfficialCoin
import com.evletix.coinidentifier.util.readJsonFromAssets
import com.google.gson.Gson
import dagger.hilt.android.EntryPointAccessors

/**
 * The coin catalog: the official sets (AppConfig.dataPopular) and the catalog's countries
 * (App.app.currentDataLogChild). A set opens its coin list, a country opens its coins.
 */
class CatalogFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Between those calls it holds the current
     * view hierarchy.
     */
    private var binding: FragmentCatalogBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCatalogBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Reads AppConfig from the application's singleton graph through the entry point.
        val config = EntryPointAccessors.fromApplication(
            requireContext().applicationContext,
            CatalogEntryPoint::class.java
        ).appConfig()

        val sets = config.dataPopular
        binding.rvOfficialSet.layoutManager = LinearLayoutManager(requireContext())
        binding.rvOfficialSet.adapter = FlagAdapter().apply {
            // Set rows carry an empty flag path. The click gets back only the name, so two sets
            // with the same nameOfficial always open the first one.
            setItems(sets.map { DataFlag(it.nameOfficial, "") }.toMutableList())
            setSubjectDataSearch { name, _ ->
                val set = sets.firstOrNull { it.nameOfficial == name } ?: return@setSubjectDataSearch
                startActivity(Intent(requireContext(), DetailCollectionOfficialCoin::class.java).apply {
                    putExtra(
                        DetailCollectionOfficialCoin.listCoinCollection,
                        ArrayList(set.contents.map { DataCollection(it.nameCoin) })
                    )
                    putExtra(DetailCollectionOfficialCoin.urlImg, set.des)
                    putExtra(DetailCollectionOfficialCoin.desCoinCollection, set.description)
                    putExtra(DetailCollectionOfficialCoin.titleCoinCollection, set.nameOfficial)
                })
            }
        }

        // A null catalog becomes an empty list, which gives no country rows.
        val coins = App.app.currentDataLogChild.orEmpty()
        // Keeps each ISO code once, in order of first appearance.
        val countries = coins.map { it.country }.distinct()
        // A country's name and flag come from flag.json, found by its ISO code.
        val flags = Gson().fromJson(requireContext().readJsonFromAssets("flag.json"), Array<Flag>::class.java)
            .associateBy { it.code.uppercase() }
        binding.rvCountry.layoutManager = LinearLayoutManager(requireContext())
        // A code missing from flag.json is shown as the raw code. associateBy keeps the last code
        // for a repeated name, so the earlier code's row disappears.
        val codes = countries.associateBy { flags[it]?.country ?: it } // the shown name -> its ISO code
        binding.rvCountry.adapter = FlagAdapter().apply {
            // Only codes found in flag.json get a flag URL. The others get an empty path.
            setItems(codes.map { (name, code) -> DataFlag(name, flags[code]?.flag.orEmpty()) }.toMutableList())
            setSubjectDataSearch { name, _ ->
                val country = codes.getValue(name)
                startActivity(Intent(requireContext(), DetailShowChildCatalogActivity::class.java).apply {
                    putExtra(
                        DetailShowChildCatalogActivity.listCoinCollectionChild,
                        ArrayList(coins.filter { it.country == country })
                    )
                    putExtra(DetailShowChildCatalogActivity.nameCoin, name)
                    putExtra(DetailShowChildCatalogActivity.country, country)
                    // The flag extra is added only when flag.json has the code.
                    flags[country]?.let { putExtra(DetailShowChildCatalogActivity.flag, it.flag) }
                })
            }
        }
        // The placeholder shows only when there are no sets and no countries.
        binding.emptyCatalog.visibility =
            if (sets.isEmpty() && countries.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // Dropped before super so that the destroyed view is no longer referenced.
        binding = null
        super.onDestroyView()
    }
}
