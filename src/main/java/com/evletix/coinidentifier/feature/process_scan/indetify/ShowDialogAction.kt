/*
 * On invoke, shows the activity's notification view, and does nothing when that view is already
 * added.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

internal class ShowDialogAction(private val activity: IdentifyCoinActivity2) : Function0<Unit> {
    override fun invoke() {
        val notificationView = activity.notificationView
        if (notificationView.isAdded) {
            return
        }
        activity.notificationView.show(activity)
    }
}
