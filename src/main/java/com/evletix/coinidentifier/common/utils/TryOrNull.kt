package com.evletix.coinidentifier.common.utils

/**
 * Runs [block] and returns its result, or null when it throws. Inline, so the block may use
 * `return@tryOrNull` and call suspend functions when the caller is a coroutine.
 */
inline fun <T> tryOrNull(block: () -> T): T? =
    try {
        block()
    } catch (e: Exception) {
        null
    }
