/*
 * Shows the coin names of an official collection and reports the tapped name. setItems swaps the
 * whole list and redraws every row. The callback is read at tap time, so it may be set before or
 * after the items.
 */
package com.evletix.coinidentifier.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.databinding.ItemCoinListNameBinding
import com.evletix.coinidentifier.domain.model.catalogFirebase.DataCollection
import javax.inject.Inject

/** The coins of an official collection by name; a tap reports the name. */
class CoinListAdapter @Inject constructor() : RecyclerView.Adapter<CoinListAdapter.ViewHolder>() {

    private var items: MutableList<DataCollection> = mutableListOf()
    /**
     * Null until setSubjectGetNameCoin is called; taps before then are ignored.
     */
    private var subjectGetNameCoin: ((String) -> Unit)? = null

    fun setItems(items: MutableList<DataCollection>) {
        // Kept by reference, so a later change to the caller's list shows only after another
        // notify.
        this.items = items
        notifyDataSetChanged()
    }

    fun setSubjectGetNameCoin(subject: (String) -> Unit) {
        subjectGetNameCoin = subject
    }

    class ViewHolder(val binding: ItemCoinListNameBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCoinListNameBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.nameCoin.text = item.nameCoin
        // Reports nameCoin, the same text the row shows, not a position or an id.
        holder.binding.root.setOnClickListener { subjectGetNameCoin?.invoke(item.nameCoin) }
    }
}
