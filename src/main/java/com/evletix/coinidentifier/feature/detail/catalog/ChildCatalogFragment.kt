/*
 * Fills a list with the coins held by the hosting DetailShowChildCatalogActivity. When a row is
 * tapped, it asks the coin collection repository whether that name is stored and routes the tap on
 * that answer. The three page subclasses shown add no code, so each page behaves the same and
 * differs only in the coins its host hands it.
 */
package com.evletix.coinidentifier.feature.detail.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.evletix.coinidentifier.common.adapter.AllCollectionAdapter
import com.evletix.coinidentifier.databinding.FragmentChildCatalogBinding
import com.evletix.coinidentifier.feature.catalog.CatalogEntryPoint
import com.evletix.coinidentifier.navigation.showCoinDetail
import com.evletix.coinidentifier.navigation.showIdentifyCoin
import dagger.hilt.android.EntryPointAccessors

/**
 * One page of DetailShowChildCatalogActivity: the coins it received. A stored coin opens its
 * detail, any other name opens identification.
 */
open class ChildCatalogFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentChildCatalogBinding.inflate(inflater, container, false)
        // A host of any other type, or a null list, gives an empty list, which turns on the empty
        // view below.
        val coins = (activity as? DetailShowChildCatalogActivity)?.listCoinChildrenCollection.orEmpty()
        // The repository is looked up through the application's Hilt entry point, not through
        // field injection.
        val coinService = EntryPointAccessors.fromApplication(
            requireContext().applicationContext,
            CatalogEntryPoint::class.java
        ).coinCollectionRepository()
        binding.rvChildCatalog.layoutManager = LinearLayoutManager(requireContext())
        binding.rvChildCatalog.adapter = AllCollectionAdapter().apply {
            setItems(coins.toMutableList())
            // The name is checked when the tap happens, not when the list is built. A count above
            // zero opens the detail for the id looked up by that name, and zero sends the name to
            // identification.
            setSubjectShowCollectionCoin { name ->
                if (coinService.checkIfDataExists(name) > 0) {
                    showCoinDetail(requireActivity(), coinService.getIdCoinByNameCoin(name))
                } else {
                    showIdentifyCoin(requireActivity(), name)
                }
            }
        }
        // The empty view depends only on the list received in onCreateView.
        binding.emptyChildCatalog.visibility = if (coins.isEmpty()) View.VISIBLE else View.GONE
        return binding.root
    }
}
