package com.evletix.coinidentifier.feature.detect

import android.view.LayoutInflater
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding

/**
 * A singleton usable wherever a (LayoutInflater) -> ActivityDetectCoinBinding function is expected.
 */
object InflateBindingFunction : (LayoutInflater) -> ActivityDetectCoinBinding {
    override fun invoke(inflater: LayoutInflater): ActivityDetectCoinBinding =
        ActivityDetectCoinBinding.inflate(inflater)
}
