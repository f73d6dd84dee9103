/*
 * Shows the notification view for 1.5 seconds, then hides it, leaving its title text unchanged.
 */
package com.evletix.coinidentifier.feature.identify_coin

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityIdentifyCoinBinding
import kotlinx.coroutines.delay

suspend fun flashNotification(binding: ActivityIdentifyCoinBinding) {

    binding.viewShowNotifi.visibility = View.VISIBLE
    delay(1500)
    binding.viewShowNotifi.visibility = View.GONE

}
