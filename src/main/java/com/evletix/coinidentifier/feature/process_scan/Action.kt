package com.evletix.coinidentifier.feature.process_scan

/**
 * The gate the scan passes before it starts; it runs the scan step at once.
 */
object Action {
    suspend fun scanGate(block: suspend () -> Unit) {
        block()
    }
}
