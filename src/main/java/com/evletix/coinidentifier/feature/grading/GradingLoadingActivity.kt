package com.evletix.coinidentifier.feature.grading

import android.content.Intent
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.dialog.ErrorDialog
import com.evletix.coinidentifier.common.dialog.FailureDialog
import com.evletix.coinidentifier.common.util.ContextUtils
import com.evletix.coinidentifier.databinding.ActivityGradingLoadingBinding
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Grades the two sides the grading camera left in App.app.frontBitmap / endBitmap and opens the
 * grading result with the ResultGradingData as JSON.
 */
class GradingLoadingActivity :
    Hilt_GradingLoadingActivity<ActivityGradingLoadingBinding>(ActivityGradingLoadingBinding::inflate),
    GradingViewModel.Callback {

    val gradingViewModel: GradingViewModel by viewModels(
        extrasProducer = GradingLoadingActivityViewModelExtras(null, this)
    )

    private var stepsJob: Job? = null

    companion object {
        // Time between the first two progress ticks while the requests run.
        const val STEP_DELAY = 2_000L
    }

    override fun onCreateView() {
        super.onCreateView()
        gradingViewModel.callback = this
        registerBackHandler()

        val frontBitmap = App.app.frontBitmap
        val endBitmap = App.app.endBitmap
        // Grading needs both sides, so a missing one ends here with the failure dialog.
        if (frontBitmap == null || endBitmap == null) {
            ContextUtils.showDialog(this, FailureDialog { finish() })
            return
        }

        stepsJob = lifecycleScope.launch {
            delay(STEP_DELAY)
            GradingLoadingStep1Done(this@GradingLoadingActivity)()
            delay(STEP_DELAY)
            GradingLoadingStep2Done(this@GradingLoadingActivity)()
        }
        lifecycleScope.launch {
            gradingViewModel.gradingCoin(frontBitmap, endBitmap)
        }
    }

    private fun registerBackHandler() {
        // Back drops the running grading before closing; later results are ignored by the VM.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                gradingViewModel.cancelJob()
                finish()
            }
        })
    }

    // Called from the view model's IO dispatcher, so views are touched on Main.
    override fun onDataLoaded(data: GradingResult) {
        lifecycleScope.launch(Dispatchers.Main) {
            stepsJob?.cancel()
            when (data) {
                is GradingResult.Success -> {
                    GradingLoadingStep1Done(this@GradingLoadingActivity)()
                    GradingLoadingStep2Done(this@GradingLoadingActivity)()
                    GradingLoadingStep3Done(this@GradingLoadingActivity)()
                    delay(500)
                    startActivity(Intent(this@GradingLoadingActivity, GradingResultActivity::class.java).apply {
                        putExtra(GradingResultActivity.inputData, Gson().toJson(data.data))
                    })
                    finish()
                }

                GradingResult.NoResult -> ContextUtils.showDialog(this@GradingLoadingActivity, FailureDialog { finish() })
                GradingResult.Error -> ContextUtils.showDialog(this@GradingLoadingActivity, ErrorDialog { finish() })
            }
        }
    }
}
