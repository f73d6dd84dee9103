package com.evletix.coinidentifier.feature.collection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.databinding.FragmentCollectionBinding
import com.evletix.coinidentifier.feature.catalog.CatalogFragment
import com.evletix.coinidentifier.navigation.showHistory
import com.evletix.coinidentifier.navigation.showSearchCollection
import com.evletix.coinidentifier.navigation.showWishList

/** The Collection tab of the main screen: entries to history, the wish list and the collection search, and the coin catalog. */
class CollectionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCollectionBinding.inflate(inflater, container, false)
        binding.tvHistory.clickWithAnimationDebounce { requireActivity().showHistory() }
        binding.tvWishList.clickWithAnimationDebounce { requireActivity().showWishList() }
        binding.tvSearchCollection.clickWithAnimationDebounce { requireActivity().showSearchCollection() }
        // A restored state brings the catalog back by itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(binding.frameCatalog.id, CatalogFragment())
                .commit()
        }
        return binding.root
    }
}
