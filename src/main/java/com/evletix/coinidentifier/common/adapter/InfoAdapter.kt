/*
 * Shows label and value pairs as two-text rows; setData replaces the whole list and redraws it,
 * and rows have no clicks.
 */
package com.evletix.coinidentifier.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.databinding.ItemInfoBinding
import javax.inject.Inject

/** Label and value rows of an identified coin's details. */
class InfoAdapter @Inject constructor() : RecyclerView.Adapter<InfoAdapter.ViewHolder>() {

    /**
     * Starts empty and is kept by reference when set.
     */
    private var items: List<Pair<String, String>> = emptyList()

    fun setData(items: List<Pair<String, String>>) {
        this.items = items
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: ItemInfoBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Destructures the pair: first is the label and second is the value.
        val (label, value) = items[position]
        holder.binding.tvLabel.text = label
        holder.binding.tvValue.text = value
    }
}
