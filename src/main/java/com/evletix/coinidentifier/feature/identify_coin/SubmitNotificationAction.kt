/*
 * Callback that launches a coroutine in the activity's lifecycle scope to flash the notification
 * view, so the flash is cancelled if the activity is destroyed.
 */
package com.evletix.coinidentifier.feature.identify_coin

import androidx.lifecycle.lifecycleScope
import com.evletix.coinidentifier.databinding.ActivityIdentifyCoinBinding
import kotlinx.coroutines.launch

class SubmitNotificationAction(
    private val activity: IdentifyCoinActivity,
    private val binding: ActivityIdentifyCoinBinding
) : Function0<Unit> {
    override fun invoke() {
        activity.lifecycleScope.launch {
            notificationFlash(binding)
        }
    }
}
