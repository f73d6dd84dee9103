/*
 * Shows the coin dialog unless it is already added, then sets its submit callback to flash the
 * activity's notification banner; each call that gets past the check replaces that callback.
 */
package com.evletix.coinidentifier.feature.identify_coin

import com.evletix.coinidentifier.databinding.ActivityIdentifyCoinBinding
import com.evletix.coinidentifier.util.show

class ShowSubmitDialogAction(
    private val activity: IdentifyCoinActivity,
    private val binding: ActivityIdentifyCoinBinding
) : Function0<Unit> {
    override fun invoke() {
        if (activity.coinSubject.isAdded) return
        activity.coinSubject.show(activity)

        activity.coinSubject.submitCallBack = SubmitNotificationAction(activity, binding)
    }
}
