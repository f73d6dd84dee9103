package com.evletix.coinidentifier.domain.model.chat

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One chat bubble of a chat-bot thread; status holds a Status ordinal. */
@Keep
@Entity
class Message(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
) {
    var threadId: Long = 0
    var status: Int = Status.SUCCESS.ordinal
    var body: String? = null
    var isMe: Boolean = false
}
