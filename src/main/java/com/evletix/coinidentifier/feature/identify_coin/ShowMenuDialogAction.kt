/*
 * Shows the activity's notification dialog unless it is already added, so repeated invocations
 * don't show it twice.
 */
package com.evletix.coinidentifier.feature.identify_coin

import com.evletix.coinidentifier.util.show

class ShowMenuDialogAction(
    private val activity: IdentifyCoinActivity
) : Function0<Unit> {
    override fun invoke() {
      if (activity.notificationSubject.isAdded) return
        activity.notificationSubject.show(activity)
    }
}
