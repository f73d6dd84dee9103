/*
 * Keeps its own Currency list and binds each entry to a row that shows the country and the code. A
 * tap on a row passes that row's Currency to the function last given to setClicks. setItems swaps
 * in a new list, while updateCurrency redraws the rows it already holds.
 */
package com.evletix.coinidentifier.feature.currency.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.databinding.ItemCurrencyBinding
import com.evletix.coinidentifier.domain.model.Currency
import javax.inject.Inject

/** The currencies to choose from: country and currency symbol; a tap reports the currency. */
class CurrencyAdapter @Inject constructor() : RecyclerView.Adapter<CurrencyAdapter.ViewHolder>() {

    private val items = mutableListOf<Currency>()
    /**
     * Starts as a no-op, so taps before setClicks do nothing.
     */
    private var clicks: (Currency) -> Unit = {}

    /** Copies the list, as the caller keeps changing the one it passes. */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<Currency>) {
        val copy = list.toList()
        // The list is cleared and refilled in place, so the adapter never swaps to another list
        // object.
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    fun setClicks(click: (Currency) -> Unit) {
        clicks = click
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateCurrency() {
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: ItemCurrencyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCurrencyBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currency = items[position]
        holder.binding.tvCountry.text = currency.country
        holder.binding.tvCode.text = currency.code
        // The listener captures the Currency read at bind time, and a recycled holder gets a new
        // listener on each bind.
        holder.binding.root.setOnClickListener { clicks(currency) }
    }
}
