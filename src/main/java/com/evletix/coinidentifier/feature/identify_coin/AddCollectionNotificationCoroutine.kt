/*
 * Shows the notification banner titled "Add to collection" for 1.5 seconds and then hides it, so
 * callers must run it inside a coroutine.
 */
package com.evletix.coinidentifier.feature.identify_coin

import android.view.View
import com.evletix.coinidentifier.databinding.ActivityIdentifyCoinBinding
import kotlinx.coroutines.delay

suspend inline fun addCollectionNotification(binding: ActivityIdentifyCoinBinding) {
    binding.tvTitleNotification.text = "Add to collection"
    binding.viewShowNotifi.visibility = View.VISIBLE
    delay(1500)
    binding.viewShowNotifi.visibility = View.GONE
}
