package com.evletix.coinidentifier.domain.model.chat

import com.evletix.coinidentifier.domain.model.response.ResponseChat

/** The chat bot's reply has the shape of every chat-completions reply. */
typealias ChatBotResponse = ResponseChat
