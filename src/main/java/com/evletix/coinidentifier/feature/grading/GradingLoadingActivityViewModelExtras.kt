/*
 * Builds the CreationExtras used to create a view model, acting as a zero-argument function that
 * the view model lookup calls when it needs them.
 */
package com.evletix.coinidentifier.feature.grading

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class GradingLoadingActivityViewModelExtras(val initializer: (() -> CreationExtras?)?, val activity: ComponentActivity) :
    Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Uses the activity's default extras when there is no initializer or the initializer
        // returns null.
        return initializer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
