package com.evletix.coinidentifier.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.DialogScanMessageBinding

/**
 * The scan screen's dialog shown when the scan has no photos or finds no coin; its button closes it and calls onClose.
 */
class FailureDialog(private val onClose: () -> Unit = {}) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogScanMessageBinding.inflate(inflater, container, false)
        binding.tvTitle.setText(R.string.identify_not_identified_title)
        binding.tvMessage.setText(R.string.identify_not_identified_message)
        binding.btClose.setOnClickListener {
            dismiss()
            onClose()
        }
        return binding.root
    }
}
