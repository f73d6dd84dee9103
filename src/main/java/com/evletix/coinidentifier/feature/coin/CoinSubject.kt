package com.evletix.coinidentifier.feature.coin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.ActivityBinding
import com.evletix.coinidentifier.databinding.DialogCoinSubjectBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A coin's follow-up sheet. Shown with a set name it tells that the coin went into that set;
 * without one it offers to submit the result for review. The first button reports 1 (and calls
 * submitCallBack), the second reports 2.
 */
class CoinSubject : BottomSheetDialogFragment() {

    var submitCallBack: (() -> Unit)? = null

    private var nameSet: String? = null
    private var callback: (Int) -> Unit = {}

    fun show(activity: FragmentActivity, nameSet: String? = null, callback: (Int) -> Unit = {}) {
        this.nameSet = nameSet
        this.callback = callback
        show(activity.supportFragmentManager, TAG)
    }

    /** Shows the result screen's notification banner for 1500 ms. */
    fun bind(binding: ActivityBinding) {
        binding.viewShowNotifi.visibility = View.VISIBLE
        binding.viewShowNotifi.postDelayed({ binding.viewShowNotifi.visibility = View.GONE }, 1500)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogCoinSubjectBinding.inflate(inflater, container, false)
        val set = nameSet
        if (set != null) {
            binding.tvTitle.setText(R.string.identify_added_to_collection)
            binding.tvMessage.text = getString(R.string.identify_coin_added_to_set, set)
            binding.btContinue.setText(R.string.identify_continue)
            binding.btDone.setText(R.string.identify_done)
        } else {
            binding.tvTitle.setText(R.string.identify_submit_title)
            binding.tvMessage.setText(R.string.identify_submit_message)
            binding.btContinue.setText(R.string.identify_submit)
            binding.btDone.setText(R.string.identify_cancel)
        }
        binding.btContinue.setOnClickListener {
            dismiss()
            submitCallBack?.invoke()
            callback(1)
        }
        binding.btDone.setOnClickListener {
            dismiss()
            callback(2)
        }
        return binding.root
    }

    companion object {
        const val TAG = "CoinSubject"
    }
}
