/*
 * Wraps IdentifyCoinActivity2.saveStartCoinData as a () -> Unit that can be passed as a
 * no-argument callback.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

internal class NotifyActivityAction(private val activity: IdentifyCoinActivity2) : Function0<Unit> {
    override fun invoke() {
        activity.saveStartCoinData()
    }
}
