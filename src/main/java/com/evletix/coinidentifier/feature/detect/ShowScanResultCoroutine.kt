package com.evletix.coinidentifier.feature.detect

import ui.showProcessScan

suspend fun DetectCoinActivity.showScanResultCoroutine() {
    // The screen finishes if showProcessScan invokes the given action.
    showProcessScan(this, idSet, FinishActivityAction(this))
}
