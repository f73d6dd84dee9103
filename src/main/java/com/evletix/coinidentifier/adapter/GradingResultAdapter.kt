/*
 * Shows (title, value) string pairs as plain rows with no clicks, and setData replaces the whole
 * list and redraws every row.
 */
package com.evletix.coinidentifier.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.databinding.ItemGradingResultBinding
import javax.inject.Inject

/**
 * Rows of the grade table on the grading result: grade name, then its price.
 */
class GradingResultAdapter @Inject constructor() :
    RecyclerView.Adapter<GradingResultAdapter.ViewHolder>() {

    /**
     * first is the grade name, second its price text; it starts empty, so the table shows no rows
     * until setData is called.
     */
    private var data: MutableList<Pair<String, String>> = mutableListOf()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: MutableList<Pair<String, String>>) {
        // The caller's list is kept by reference, so a change made to it later shows only after
        // another notify.
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemGradingResultBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position always lies in 0 until data.size, because getItemCount reports data.size.
        val item = data[position]
        holder.binding.title.text = item.first
        holder.binding.value.text = item.second
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(val binding: ItemGradingResultBinding) : RecyclerView.ViewHolder(binding.root)
}
