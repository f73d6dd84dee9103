/*
 * Inline suspending flash: makes the notification view visible, suspends 1500 ms, then sets it to
 * GONE without changing its title.
 */
package com.evletix.coinidentifier.feature.identify_coin

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityIdentifyCoinBinding
import kotlinx.coroutines.delay

suspend inline fun notificationFlash(binding: ActivityIdentifyCoinBinding) {
    binding.viewShowNotifi.visibility = View.VISIBLE
    delay(1500)
    binding.viewShowNotifi.visibility = View.GONE
}
