/*
 * Wraps closing the identify activity as a no-argument callback.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

class FinishActivityAction(val activity: IdentifyCoinActivity2): Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
