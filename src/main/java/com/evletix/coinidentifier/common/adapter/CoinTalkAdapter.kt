/*
 * Shows a fixed list built once from the Cointalk enum; there is no setter, so the rows never
 * change. Each row takes its banner and its two texts from resource ids, and a tap passes the enum
 * entry itself to the callback.
 */
package com.evletix.coinidentifier.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.databinding.ItemCoinTalkBinding
import com.evletix.coinidentifier.domain.model.Cointalk
import javax.inject.Inject

/** Every Coin Talk article, in enum order; a tap reports the article. */
class CoinTalkAdapter @Inject constructor() : RecyclerView.Adapter<CoinTalkAdapter.ViewHolder>() {

    /**
     * values() returns the entries in declaration order, so row i is the i-th declared article.
     */
    private val items: List<Cointalk> = Cointalk.values().toList()
    /**
     * Null until set; a tap before then does nothing.
     */
    private var subjectViewNewCoin: ((Cointalk) -> Unit)? = null

    fun setSubjectViewNewCoin(subject: (Cointalk) -> Unit) {
        subjectViewNewCoin = subject
    }

    class ViewHolder(val binding: ItemCoinTalkBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCoinTalkBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            imgBanner.setImageResource(item.imgHeader)
            // setText with an Int loads a string resource, so headerTitle and author are resource
            // ids, not text.
            textTitle.setText(item.headerTitle)
            textAuthor.setText(item.author)
            root.setOnClickListener { subjectViewNewCoin?.invoke(item) }
        }
    }
}
