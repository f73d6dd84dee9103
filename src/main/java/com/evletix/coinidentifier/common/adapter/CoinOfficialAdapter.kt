/*
 * Holds three inputs, and each one triggers a full redraw when set: the coins to show, the coins
 * already noted, and the edit flag. Each bind matches the row's coin against the noted list by
 * nameCoin, so the icon follows the latest setDataIsNoted call. A tap passes the coin and its
 * current adapter position to the action, which does nothing until one is set.
 */
package com.evletix.coinidentifier.common.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.ItemCoinOfficialBinding
import com.evletix.coinidentifier.domain.model.popular.PopularContent
import javax.inject.Inject

/**
 * The coins of an official set. While collecting ([setEdit] true) each coin shows whether it is
 * already noted in the collection. A tap reports the coin and its position.
 */
class CoinOfficialAdapter @Inject constructor() :
    RecyclerView.Adapter<CoinOfficialAdapter.ViewHolder>() {

    private var coins: List<PopularContent> = emptyList()
    /**
     * Matched only by nameCoin, so two coins with the same name share one noted state.
     */
    private var notedCoins: List<PopularContent> = emptyList()
    private var isEdit = false
    /**
     * An empty lambda by default, so a tap before setActionItemCoin is ignored.
     */
    private var actionItemCoin: (Pair<PopularContent, Int>) -> Unit = {}

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<PopularContent>) {
        coins = list
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDataIsNoted(list: List<PopularContent>) {
        notedCoins = list
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEdit(edit: Boolean) {
        isEdit = edit
        notifyDataSetChanged()
    }

    fun setActionItemCoin(action: (Pair<PopularContent, Int>) -> Unit) {
        actionItemCoin = action
    }

    class ViewHolder(val binding: ItemCoinOfficialBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCoinOfficialBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = coins.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coin = coins[position]
        with(holder.binding) {
            tvNameCoin.text = coin.nameCoin
            // Outside edit mode the icon is hidden, but its image is still chosen, so the redraw
            // sent by setEdit is all that is needed to show it.
            imgAdd.isVisible = isEdit
            // A linear search of notedCoins on each bind: with 50 coins and 20 noted, a full
            // redraw makes up to 1000 name comparisons.
            imgAdd.setImageResource(
                if (notedCoins.any { it.nameCoin == coin.nameCoin }) R.drawable.ic_coin_noted
                else R.drawable.ic_coin_add
            )
            // bindingAdapterPosition is read when the row is tapped, so it gives the row's current
            // position; it is RecyclerView.NO_POSITION (-1) while the row is being removed.
            root.setOnClickListener { actionItemCoin(Pair(coin, holder.bindingAdapterPosition)) }
        }
    }
}
