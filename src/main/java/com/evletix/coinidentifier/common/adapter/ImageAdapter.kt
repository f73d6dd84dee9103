/*
 * Shows one thumbnail for each image URL; setData replaces the list and redraws every row, and
 * data returns the list now shown.
 */
package com.evletix.coinidentifier.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.ItemImageBinding
import javax.inject.Inject

/** Reference images of an identified coin, one thumbnail per URL. */
class ImageAdapter @Inject constructor() : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    /**
     * Starts empty, so there are no rows until setData is called.
     */
    private var items: List<String> = emptyList()

    val data: List<String>
        get() = items

    fun setData(data: List<String>) {
        // Kept by reference; a later change to the caller's list shows only after another notify.
        items = data
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: ItemImageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The load is tied to the image view's lifecycle, and a URL that fails to load shows
        // coin_is_fails instead.
        Glide.with(holder.binding.imgItem)
            .load(items[position])
            .error(R.drawable.coin_is_fails)
            .into(holder.binding.imgItem)
    }
}
