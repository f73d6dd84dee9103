/*
 * Shows stored CoinSnap rows in one of two modes chosen by setTypeLoadHistory, and the mode
 * decides what a row tap reports and whether the edit button shows. setItems copies the given rows
 * into the adapter's own list, and items exposes that list read-only. Each click lambda reads its
 * callback at tap time, so callbacks may be set in any order, and an unset one makes its click do
 * nothing.
 */
package com.evletix.coinidentifier.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.getTimeFormatted
import com.evletix.coinidentifier.databinding.ItemHistoryCoinBinding
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import javax.inject.Inject

/**
 * Stored coins, as history (a tap reports the coin, its id and its set's name) or as a collection
 * (a tap reports the coin id, and an edit button reports coin id and set id). Delete reports
 * ((coin id, set name), position).
 */
class HistoryCoinAdapter @Inject constructor() :
    RecyclerView.Adapter<HistoryCoinAdapter.ViewHolder>() {

    /**
     * Owned by the adapter: setItems clears and refills it, so later changes to the caller's list
     * do not reach the rows.
     */
    private val data: MutableList<CoinSnap> = mutableListOf()
    /**
     * Returns the same list object as data, so it reflects every later setItems call without being
     * fetched again.
     */
    val items: List<CoinSnap> get() = data
    /**
     * false, the default, is collection mode: the edit button shows and a tap reports only the
     * coin id.
     */
    private var typeLoadHistory = false

    private var subjectDeleteById: ((Pair<Pair<Long, String>, Int>) -> Unit)? = null
    private var subjectEditCollection: ((Pair<Long, Long>) -> Unit)? = null
    private var subjectShowCollectionCoin: ((Long) -> Unit)? = null
    private var subjectShowDataCoin: ((CoinSnap, Long, String) -> Unit)? = null

    fun setItems(data: List<CoinSnap>) {
        // Clear then addAll, so a call with an empty list leaves no rows.
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun setTypeLoadHistory(isHistory: Boolean) {
        typeLoadHistory = isHistory
        notifyDataSetChanged()
    }

    fun setSubjectDeleteById(subject: (Pair<Pair<Long, String>, Int>) -> Unit) {
        subjectDeleteById = subject
    }

    fun setSubjectEditCollection(subject: (Pair<Long, Long>) -> Unit) {
        subjectEditCollection = subject
    }

    fun setSubjectShowCollectionCoin(subject: (Long) -> Unit) {
        subjectShowCollectionCoin = subject
    }

    fun setSubjectShowDataCoin(subject: (CoinSnap, Long, String) -> Unit) {
        subjectShowDataCoin = subject
    }

    class ViewHolder(val binding: ItemHistoryCoinBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemHistoryCoinBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        with(holder.binding) {
            nameCoin.text = item.nameCoin
            textCountry.text = item.countryName
            textDate.text = getTimeFormatted(item.createAt, root.context)
            Glide.with(imgCoin).load(item.pathCoin1).error(R.drawable.coin_is_fails).into(imgCoin)
            // The edit button exists only in collection mode; in history mode it is hidden, though
            // its listener is still set.
            imgEdit.isVisible = !typeLoadHistory
            root.setOnClickListener {
                if (typeLoadHistory) {
                    subjectShowDataCoin?.invoke(item, item.idCoin, item.nameCustomSet)
                } else {
                    subjectShowCollectionCoin?.invoke(item.idCoin)
                }
            }
            imgEdit.setOnClickListener {
                // The set id is always SET_ID_UNKNOWN, so the receiver gets (idCoin, -1).
                subjectEditCollection?.invoke(Pair(item.idCoin, SET_ID_UNKNOWN))
            }
            imgDelete.setOnClickListener {
                // The position is read when tapped, so it is the row's current index; it is
                // NO_POSITION (-1) while the row is being removed.
                subjectDeleteById?.invoke(Pair(Pair(item.idCoin, item.nameCustomSet), holder.bindingAdapterPosition))
            }
        }
    }

    private companion object {
        const val SET_ID_UNKNOWN = -1L
    }
}
