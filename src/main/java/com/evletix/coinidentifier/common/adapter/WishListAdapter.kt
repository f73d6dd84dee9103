/*
 * Shows favourite coins by name and image, with two callbacks keyed by coin id: one opens the coin
 * and the other is fired by the heart. setItems keeps the caller's list and redraws every row. The
 * heart only reports the id, so the row stays until the list is set again.
 */
package com.evletix.coinidentifier.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.ItemWishListCoinBinding
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import javax.inject.Inject

/** Favourite coins; a tap opens the coin, the heart removes it from the list (both by coin id). */
class WishListAdapter @Inject constructor() : RecyclerView.Adapter<WishListAdapter.ViewHolder>() {

    private var items: MutableList<CoinSnap> = mutableListOf()
    /**
     * Null until set; a tap before then does nothing.
     */
    private var subjectShowDataCoin: ((Long) -> Unit)? = null
    private var subjectDeleteById: ((Long) -> Unit)? = null

    fun setItems(items: MutableList<CoinSnap>) {
        // Kept by reference, so removing a coin from the caller's list shows only after another
        // notify.
        this.items = items
        notifyDataSetChanged()
    }

    fun setSubjectShowDataCoin(subject: (Long) -> Unit) {
        subjectShowDataCoin = subject
    }

    fun setSubjectDeleteById(subject: (Long) -> Unit) {
        subjectDeleteById = subject
    }

    class ViewHolder(val binding: ItemWishListCoinBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemWishListCoinBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            nameCoin.text = item.nameCoin
            // An image that fails to load shows coin_is_fails.
            Glide.with(imgCoin).load(item.pathCoin1).error(R.drawable.coin_is_fails).into(imgCoin)
            root.setOnClickListener { subjectShowDataCoin?.invoke(item.idCoin) }
            // Only reports the id; this adapter never removes the row itself.
            imgFav.setOnClickListener { subjectDeleteById?.invoke(item.idCoin) }
        }
    }
}
