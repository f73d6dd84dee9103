/*
 * Wraps finishing the detect activity as a no-argument callback for other code.
 */
package com.evletix.coinidentifier.feature.detect

class FinishActivityAction(
    private val activity: DetectCoinActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
