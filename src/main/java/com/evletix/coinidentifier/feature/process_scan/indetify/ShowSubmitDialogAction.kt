/*
 * Shows the activity's preview view once, then sets its submit callback to flash the notification
 * view for 1500 ms.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.evletix.coinidentifier.databinding.ActivityBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ShowSubmitDialogAction(
    private val activity: IdentifyCoinActivity2,
    private val binding: ActivityBinding
) : Function0<Unit> {
    override fun invoke() {
        val submitNotifiDialog = activity.previewView
        // When already added, it returns early and leaves the existing callback untouched.
        if (submitNotifiDialog.isAdded) {
            return
        }
        activity.previewView.show(activity)
        // Each submit launches its own coroutine, and lifecycleScope cancels it when the activity
        // is destroyed.
        activity.previewView.submitCallBack = {
            activity.lifecycleScope.launch {
                val viewShowNotifi = binding.viewShowNotifi
                viewShowNotifi.visibility = View.VISIBLE
                delay(1500L)
                viewShowNotifi.visibility = View.GONE
            }
        }
    }
}
