/*
 * Lists the countries of a filter and picks a flag loader by path: paths starting with https go
 * through loadSvg, other non-empty paths load from the app's assets, and an empty path loads
 * nothing. A tap passes the name and path, unchanged, to the callback.
 */
package com.evletix.coinidentifier.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.common.util.loadSvg
import com.evletix.coinidentifier.databinding.ItemFlagCountryBinding
import com.evletix.coinidentifier.domain.model.DataFlag
import com.evletix.coinidentifier.util.load
import javax.inject.Inject

/** Countries of a filter popup; a tap reports the country's name and flag path. */
class FlagAdapter @Inject constructor() : RecyclerView.Adapter<FlagAdapter.ViewHolder>() {

    private var items: MutableList<DataFlag> = mutableListOf()
    /**
     * Null until setSubjectDataSearch is called; taps before then are ignored.
     */
    private var subjectDataSearch: ((String, String) -> Unit)? = null

    fun setItems(items: MutableList<DataFlag>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setSubjectDataSearch(subject: (name: String, path: String) -> Unit) {
        subjectDataSearch = subject
    }

    class ViewHolder(val binding: ItemFlagCountryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemFlagCountryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.nameCountry.text = item.name
        if (item.path.startsWith("https")) {
            loadSvg(holder.binding.imgFlag, item.path)
        } else if (item.path.isNotEmpty()) {
            load(holder.binding.imgFlag, "file:///android_asset/${item.path}")
        }
        // Reports the raw path, not the asset URL built above, so the receiver gets the same
        // string as the DataFlag.
        holder.binding.root.setOnClickListener { subjectDataSearch?.invoke(item.name, item.path) }
    }
}
