package com.evletix.coinidentifier.feature.detect

import android.view.LayoutInflater
import com.evletix.coinidentifier.databinding.ActivityDetectBinding

/**
 * A singleton usable wherever a (LayoutInflater) -> ActivityDetectBinding function is expected.
 */
object InflateBindingFunction : (LayoutInflater) -> ActivityDetectBinding {
    override fun invoke(inflater: LayoutInflater): ActivityDetectBinding =
        ActivityDetectBinding.inflate(inflater)
}
