/*
 * Inflates the grading camera layout's binding as a function object, usable wherever a
 * LayoutInflater-to-binding function is accepted.
 */
package com.evletix.coinidentifier.feature.grading

import android.view.LayoutInflater
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding

object ActivityBindingInflater : (LayoutInflater) -> ActivityGradingCameraBinding {
    override fun invoke(inflater: LayoutInflater): ActivityGradingCameraBinding = ActivityGradingCameraBinding.inflate(inflater)
}
