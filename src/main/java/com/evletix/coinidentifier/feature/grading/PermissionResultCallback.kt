/*
 * Handles a permission result: a denial finishes the activity and skips onGranted, while a grant
 * runs onGranted.
 */
package com.evletix.coinidentifier.feature.grading

class PermissionResultCallback(
    private val onGranted: () -> Unit,
    private val activity: GradingCameraActivity
) : Function1<Boolean, Unit> {
    override fun invoke(isGranted: Boolean) {
        if (!isGranted) {
            activity.finish()
            return
        }

        onGranted()
    }
}
