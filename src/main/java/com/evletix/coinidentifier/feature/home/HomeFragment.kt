/*
 * Wires the three entry buttons once per view, but reads the official sets from OfficialSetDao in
 * onResume and builds a new adapter each time. As a result the list picks up what was stored while
 * another screen was in front. The binding field lives only from onCreateView to onDestroyView,
 * and onResume reaches it through null-safe calls. A row shows the set name and a "done/total"
 * count, and tapping a row starts DetailsOfficialActivity with that set's id.
 */
package com.evletix.coinidentifier.feature.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.data.local.dao.OfficialSetDao
import com.evletix.coinidentifier.databinding.FragmentHomeBinding
import com.evletix.coinidentifier.databinding.ItemOfficialSetBinding
import com.evletix.coinidentifier.domain.model.officialSet.OfficialSet
import com.evletix.coinidentifier.feature.main.home.official.DetailsOfficialActivity
import com.evletix.coinidentifier.navigation.showCatalog
import com.evletix.coinidentifier.navigation.showCoinTalk
import com.evletix.coinidentifier.navigation.showSearchAllCoin
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * The Home tab of the main screen: entries to the catalog, the coin search and coin talk, and the
 * official sets seeded by MainCoinActivity, each with its noted count (as DetailsOfficialActivity
 * last stored it); a set opens DetailsOfficialActivity.
 */
class HomeFragment : Fragment() {

    /**
     * Lets the fragment get the DAO from the singleton component by lookup, since the fragment has
     * no injected fields.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface HomeEntryPoint {
        fun officialSetDao(): OfficialSetDao
    }

    /**
     * Set to null in onDestroyView, because the fragment can outlive its view and should not keep
     * the view tree.
     */
    private var binding: FragmentHomeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The local val shadows the field, so the rest of this method works with a non-null
        // binding.
        val binding = FragmentHomeBinding.inflate(inflater, container, false).also { binding = it }
        binding.tvCatalog.clickWithAnimationDebounce { requireActivity().showCatalog() }
        binding.tvSearchCoin.clickWithAnimationDebounce { requireActivity().showSearchAllCoin() }
        binding.tvCoinTalk.clickWithAnimationDebounce { requireActivity().showCoinTalk() }
        return binding.root
    }

    /** Reloaded on every resume, so the counts follow what the set screen stored. */
    override fun onResume() {
        super.onResume()
        // The query runs synchronously here, on the thread that calls onResume, before the list is
        // built.
        val sets = EntryPointAccessors.fromApplication(requireContext().applicationContext, HomeEntryPoint::class.java)
            .officialSetDao().getAllOfficial()
        binding?.rvOfficialSet?.apply {
            // Each resume sets both a new layout manager and a new adapter, so the list is rebuilt
            // from scratch.
            layoutManager = LinearLayoutManager(requireContext())
            adapter = OfficialSetAdapter(sets)
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * An inner class, so that rows can call the fragment's getString, startActivity and
     * requireContext.
     */
    private inner class OfficialSetAdapter(val sets: List<OfficialSet>) :
        RecyclerView.Adapter<OfficialSetAdapter.ViewHolder>() {

        inner class ViewHolder(val item: ItemOfficialSetBinding) : RecyclerView.ViewHolder(item.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ItemOfficialSetBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = sets.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val set = sets[position]
            holder.item.tvOfficialName.text = set.officialName
            // Example: with isSet true, coinEdit 3 and ten coins in listCoin, the row shows
            // "3/10". With isSet false it shows "0/10", whatever coinEdit holds.
            holder.item.tvCoinCount.text = getString(
                R.string.tv_value_coins, "${if (set.isSet) set.coinEdit else 0}/${set.listCoin.size}"
            )
            // Only the set id goes into the intent, under DetailsOfficialActivity.OFFICIAL_ID.
            holder.item.root.setOnClickListener {
                startActivity(
                    Intent(requireContext(), DetailsOfficialActivity::class.java)
                        .putExtra(DetailsOfficialActivity.OFFICIAL_ID, set.id)
                )
            }
        }
    }
}
