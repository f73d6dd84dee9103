/*
 * A bottom sheet with two buttons, each routed through choose, which closes the sheet and passes a
 * fixed code to the callback registered with setSubjectNotification. The sheet is shown under TAG.
 * bind does not touch the sheet; it flashes a banner view in the given activity binding.
 */
package com.evletix.coinidentifier.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.evletix.coinidentifier.databinding.ActivityBinding
import com.evletix.coinidentifier.databinding.DialogNotificationSubjectBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The result screen's menu sheet. Each choice closes the sheet and reports its code: 5 asks to
 * report the result, 1 asks to be notified about the coin.
 */
class NotificationSubject : BottomSheetDialogFragment() {

    /**
     * Stays null until setSubjectNotification is called; until then a choice only closes the
     * sheet.
     */
    private var subjectNotification: ((Int) -> Unit)? = null

    fun setSubjectNotification(subject: (Int) -> Unit) {
        subjectNotification = subject
    }

    fun show(manager: FragmentManager) {
        // Every sheet is added under the same TAG.
        show(manager, TAG)
    }

    fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager)
    }

    /** Shows the result screen's notification banner for 1500 ms. */
    fun bind(binding: ActivityBinding) {
        binding.viewShowNotifi.visibility = View.VISIBLE
        // The delayed hide is posted on the banner view itself, so it runs 1500 ms later on that
        // view's thread.
        binding.viewShowNotifi.postDelayed({ binding.viewShowNotifi.visibility = View.GONE }, 1500)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogNotificationSubjectBinding.inflate(inflater, container, false)
        binding.btReport.setOnClickListener { choose(CODE_REPORT) }
        binding.btNotify.setOnClickListener { choose(CODE_NOTIFY) }
        return binding.root
    }

    private fun choose(code: Int) {
        // The sheet is dismissed first, then the code is reported; a missing callback is skipped
        // by the safe call.
        dismiss()
        subjectNotification?.invoke(code)
    }

    companion object {
        const val TAG = "NotificationSubject"
        const val CODE_NOTIFY = 1
        const val CODE_REPORT = 5
    }
}
