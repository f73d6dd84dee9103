/*
 * Opens the scan result for idSet, passing a callback that finishes this activity.
 */
package com.evletix.coinidentifier.feature.detect

import com.evletix.coinidentifier.navigation.showProcessScan

suspend fun DetectCoinActivity.showScanResultCoroutine() {
    showProcessScan(this, idSet, FinishActivityAction(this))
}
