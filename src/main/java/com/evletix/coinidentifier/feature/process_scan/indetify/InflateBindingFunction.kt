/*
 * Inflates the activity's ActivityBinding from a LayoutInflater, as a reusable function object.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import android.view.LayoutInflater
import com.evletix.coinidentifier.databinding.ActivityBinding

object InflateBindingFunction : (LayoutInflater) -> ActivityBinding {
    override fun invoke(inflater: LayoutInflater): ActivityBinding {
        return ActivityBinding.inflate(inflater)
    }
}
