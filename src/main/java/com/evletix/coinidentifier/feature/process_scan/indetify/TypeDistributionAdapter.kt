/*
 * Binds a fixed list of strings, given at construction, into tvType, one string per row. There is
 * no setter, so new data needs a new adapter. The empty default list yields no rows.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.databinding.ItemTypeDistributionBinding

/** The coin types of the result screen's distribution list, one name per row. */
class TypeDistributionAdapter(
    private val items: List<String> = emptyList()
) : RecyclerView.Adapter<TypeDistributionAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemTypeDistributionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemTypeDistributionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    /**
     * Rows get no click listeners, so the list is display only.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.tvType.text = items[position]
    }
}
