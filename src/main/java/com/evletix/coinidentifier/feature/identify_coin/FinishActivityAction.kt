/*
 * Zero-argument callback that finishes the given activity when invoked.
 */
package com.evletix.coinidentifier.feature.identify_coin

class FinishActivityAction(
    private val activity: IdentifyCoinActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
