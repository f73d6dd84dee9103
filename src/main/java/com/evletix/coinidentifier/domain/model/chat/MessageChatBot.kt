package com.evletix.coinidentifier.domain.model.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** One message of a chat-completions request: role "assistant" or "user". */
@Keep
data class MessageChatBot(
    @SerializedName("role")
    val role: String,
    @SerializedName("content")
    val content: String
)
