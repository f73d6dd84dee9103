/*
 * Draws chat messages from a list the screen passes in through setData. Each row places and
 * colours its bubble by isMe. While a message's status equals the ordinal of Status.LOADING, it
 * shows "..." in place of the body.
 */
package com.evletix.coinidentifier.common.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.databinding.ItemChatMessageBinding
import com.evletix.coinidentifier.domain.model.chat.Message
import com.evletix.coinidentifier.domain.model.chat.Status
import javax.inject.Inject

/** The chat thread: the user's messages on the right, the bot's on the left, "..." while loading. */
class MessageAdapter @Inject constructor() : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    /**
     * Kept by reference, so a change the caller makes to it shows only after another notify.
     */
    private var items: ArrayList<Message> = arrayListOf()

    fun setData(items: ArrayList<Message>) {
        this.items = items
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: ItemChatMessageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            // Gravity.END puts the user's bubble on the right in left-to-right layouts, and
            // Gravity.START puts the bot's on the left.
            layoutMessage.gravity = if (item.isMe) Gravity.END else Gravity.START
            textMessage.setBackgroundColor(if (item.isMe) ME else BOT)
            // status is an Int, so it is compared with the ordinal rather than the enum; any other
            // status shows the body.
            textMessage.text = if (item.status == Status.LOADING.ordinal) "..." else item.body
        }
    }

    private companion object {
        /**
         * Parsed once for all rows rather than on each bind.
         */
        val ME = Color.parseColor("#FFE0A3")
        val BOT = Color.parseColor("#EEEEEE")
    }
}
