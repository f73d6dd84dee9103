/*
 * Permission callback: on grant it runs the supplied action, and on denial it closes the activity
 * instead.
 */
package com.evletix.coinidentifier.feature.detect

class PermissionResultHandler(
    private val onGranted: () -> Unit,
    private val activity: DetectCoinActivity
) : (Boolean) -> Unit {

    override fun invoke(isGranted: Boolean) {
        if (isGranted) onGranted() else {
            activity.finish()
        }
    }
}
