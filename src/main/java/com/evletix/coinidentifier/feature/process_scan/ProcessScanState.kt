package com.evletix.coinidentifier.feature.process_scan

/**
 * What CoinViewModel reports to the scan screen: the identified coin's name, no coin found, or a
 * failed request.
 */
sealed class ProcessScanState {
    data class Success(val name: String) : ProcessScanState()
    object NotFound : ProcessScanState()
    object Failed : ProcessScanState()
}
