/*
 * Suspends while flashing the binding's notification view: it turns visible, then gone after 1500
 * ms.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityBinding
import kotlinx.coroutines.delay

internal class ShowNotificationCoroutine(private val binding: ActivityBinding) {
    suspend operator fun invoke() {
        val viewShowNotifi = binding.viewShowNotifi
        viewShowNotifi.visibility = View.VISIBLE
        // If the coroutine is cancelled during this delay, the view stays visible.
        delay(1500L)
        viewShowNotifi.visibility = View.GONE
    }
}
