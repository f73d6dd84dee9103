/*
 * Lists catalog coins, each row showing its name and country, and passes the tapped coin's name to
 * a callback set by the screen. setItems replaces the whole list and redraws every row. The click
 * reads the callback at tap time, so setSubjectShowCollectionCoin may be called before or after
 * setItems.
 */
package com.evletix.coinidentifier.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.databinding.ItemAllCollectionCoinBinding
import com.evletix.coinidentifier.domain.model.catalogFirebase.ChildCatalog
import javax.inject.Inject

/** Catalog coins with their country; a tap reports the coin's name. */
class AllCollectionAdapter @Inject constructor() :
    RecyclerView.Adapter<AllCollectionAdapter.ViewHolder>() {

    private var items: MutableList<ChildCatalog> = mutableListOf()
    /**
     * Null until set; a tap before then does nothing, because of the safe call.
     */
    private var subjectShowCollectionCoin: ((String) -> Unit)? = null

    fun setItems(items: MutableList<ChildCatalog>) {
        // Kept by reference; a later change to the caller's list shows only after another notify.
        this.items = items
        notifyDataSetChanged()
    }

    fun setSubjectShowCollectionCoin(subject: (String) -> Unit) {
        subjectShowCollectionCoin = subject
    }

    class ViewHolder(val binding: ItemAllCollectionCoinBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemAllCollectionCoinBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.nameCoin.text = item.name
        holder.binding.textCountry.text = item.country
        // The lambda captures the item bound to this row, and each bind sets a new listener, so a
        // reused holder reports its current coin.
        holder.binding.root.setOnClickListener { subjectShowCollectionCoin?.invoke(item.name) }
    }
}
