/*
 * Adapts the activity's saveEndCoinData call into a () -> Unit callback object.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

internal class SaveEndCoinDataAction(private val activity: IdentifyCoinActivity2) : Function0<Unit> {
    override fun invoke() {
        activity.saveEndCoinData()
    }
}
