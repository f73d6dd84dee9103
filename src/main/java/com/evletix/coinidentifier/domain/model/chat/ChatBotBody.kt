package com.evletix.coinidentifier.domain.model.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The chat bot's request body; like send.BodyChat, only messages has to be given. */
@Keep
data class ChatBotBody(
    @SerializedName("messages")
    val messages: List<MessageChatBot>,
    @SerializedName("model")
    val model: String = "gpt-3.5-turbo-1106",
    @SerializedName("temperature")
    val temperature: Double = 0.9
)
