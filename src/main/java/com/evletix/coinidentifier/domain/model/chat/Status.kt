package com.evletix.coinidentifier.domain.model.chat

/** Stored by ordinal in Message.status: LOADING while a reply is awaited. */
enum class Status {
    SUCCESS,
    LOADING
}
