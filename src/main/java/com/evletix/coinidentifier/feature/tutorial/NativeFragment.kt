/*
 * Inflates the page, then in onViewCreated asks the nativeAd view to load an ad with the
 * tutorial's native key. The Boolean that the load reports is forwarded to the callback set
 * through setCallBackLoadNative. The binding is held only while the view exists.
 */
package com.evletix.coinidentifier.feature.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.FragmentNativeTutorialBinding

/** The full-screen native ad page of the tutorial; reports whether the ad loaded. */
class NativeFragment : Fragment() {

    private var binding: FragmentNativeTutorialBinding? = null
    /**
     * A no-op until set. The load lambda reads this field only when the result arrives, so a
     * callback set after onViewCreated still gets the result if it is set before the load reports.
     */
    private var callBackLoadNative: (Boolean) -> Unit = {}

    fun setCallBackLoadNative(callBack: (Boolean) -> Unit) {
        callBackLoadNative = callBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentNativeTutorialBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load starts only when the binding is non-null, which holds between onCreateView and
        // onDestroyView.
        binding?.apply {
            nativeAd.loadAdMulti(requireActivity(), getString(R.string.key_native_tutorial)) {
                callBackLoadNative(it)
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
