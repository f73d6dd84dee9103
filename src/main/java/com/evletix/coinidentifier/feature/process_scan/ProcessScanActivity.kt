/*
 * Runs the coin identification step for images already captured into App.app.frontBitmap and
 * App.app.endBitmap, showing the front image and a looping scan animation while it works. The
 * network check and scan start run inside Action.scanGate, and identification goes through
 * CoinViewModel, which reports back through onDataLoaded because this activity registers itself as
 * its callback. A Success result opens IdentifyCoinActivity2 with the coin name, the incoming set
 * id and a country id, then closes this screen. NotFound, Failed, missing images or no network
 * each show a dialog whose action finishes the activity. Limited users who have not upgraded are
 * sent to IAPActivity instead, and onDestroy clears both shared bitmaps.
 */
package com.evletix.coinidentifier.feature.process_scan

import android.app.Activity
import android.content.Intent
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.dialog.ErrorDialog
import com.evletix.coinidentifier.common.dialog.FailureDialog
import com.evletix.coinidentifier.common.dialog.NetworkDialog
import com.evletix.coinidentifier.common.util.ContextUtils
import com.evletix.coinidentifier.common.utils.ViewAnimUtils
import com.evletix.coinidentifier.common.utils.tryOrNull
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.databinding.ActivityProcessScanBinding
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.feature.process_scan.indetify.IdentifyCoinActivity2
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProcessScanActivity : Hilt_ProcessScanActivity<ActivityProcessScanBinding>(ActivityProcessScanBinding::inflate), CoinViewModel.ProcessCallback {

    val coinViewModel: CoinViewModel by viewModels()

    @Inject
    lateinit var apiImpl: IdentifyApi
    /**
     * Falls back to -1 when the launching intent has no "idSet" extra, and is passed on unchanged
     * to the result screen.
     */
    private val extraIdSet: Long by lazy { intent.getLongExtra("idSet", -1) }
    /**
     * Registered while the activity is being constructed, as the AndroidX result API requires
     * before the activity starts. Only RESULT_OK from the purchase screen closes this activity;
     * any other result leaves the scan screen open.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if(result.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCreateView() {
        super.onCreateView()
        ContextUtils.transparent(this, true)
        ContextUtils.darkStatusBar(this)
        ContextUtils.darkStatusBar(this)

        // Must be set before identifyCoin is called in startScanning, or onDataLoaded would not
        // receive the result.
        coinViewModel.callback = this
        registerBackHandler()
        setupCancelButton()

        // If there is no front bitmap the preview shows the failure drawable, but scanning still
        // stops later in startScanning because both bitmaps are required.
        App.app.frontBitmap?.also { binding.imgDataScan.setImageBitmap(it) } ?: binding.imgDataScan.setImageResource(R.drawable.coin_is_fails)

        lifecycleScope.launch {
            Action.scanGate {
                if (ContextUtils.isNetworkAvailable(this@ProcessScanActivity)) {
                    startScanning()
                    startScanAnimation()
                } else ContextUtils.showDialog(this@ProcessScanActivity, NetworkDialog {
                    this@ProcessScanActivity.finish()
                })
            }
        }


    }

    private fun registerBackHandler() {
        // Bound to this activity as lifecycle owner, and the view model job is cancelled before
        // finishing, matching the cancel button.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                coinViewModel.cancelJob()
                finish()
            }
        })
    }
    private fun startScanAnimation() {
        lifecycleScope.launch(Dispatchers.Main) {
            // A Y delta of 3f relative to self moves the image down three times its own height
            // every 1000 ms cycle, restarting from the top indefinitely.
            val animation = TranslateAnimation(
                  Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, // translateXAnim
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 3f  // translateYAnim
            ).apply {
                duration = 1000
                repeatCount = Animation.INFINITE
            }
            binding.animationScanImg.startAnimation(animation)
        }
    }
    private fun setupCancelButton() {
        ViewAnimUtils.clickWithAnimationDebounce(binding.cancelView) {
            coinViewModel.cancelJob()
            finish()
        }
    }

    fun startScanning() {
        lifecycleScope.launch {
            try {
                CoroutineScope(Dispatchers.IO).launch {
                    withContext(Dispatchers.Main) {
                        // Network availability is checked again here, not only in onCreateView.
                        if (ContextUtils.isNetworkAvailable(this@ProcessScanActivity)) {

                            val frontBitmap = App.app.frontBitmap
                            val endBitmap = App.app.endBitmap

                            // Both images are required, and either one missing shows the failure
                            // dialog, which finishes the activity.
                            if (frontBitmap == null) {
                                showFailureDialog()
                                return@withContext
                            }
                            if (endBitmap == null) {
                                showFailureDialog()
                                return@withContext
                            }

                            // For a limited, non-upgraded user identification is never started.
                            // The purchase screen opens after 3000 ms, and because lifecycleScope
                            // is used this delay is cancelled if the activity is destroyed first.
                            if (!prefs.isUpgraded.get() && prefs.isLimited()) lifecycleScope.launch {
                                delay(3000)
                                resultLauncher.launch(Intent(this@ProcessScanActivity, IAPActivity::class.java))
                            } else coinViewModel.identifyCoin(frontBitmap, endBitmap)

                        } else ContextUtils.showDialog(this@ProcessScanActivity, NetworkDialog {
                            this@ProcessScanActivity.finish()
                        })
                    }
                }

            } catch (e: Exception) {
                showFailureDialog()
            }


        }
    }

    fun showFailureDialog() {
        ContextUtils.showDialog(this@ProcessScanActivity, FailureDialog {
            this@ProcessScanActivity.finish()
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * On Success, prefs.requested() runs before navigation, and the coin name is mapped to a
     * country id through IdentifyApi.getCountryId. The whole navigation block is wrapped in
     * tryOrNull.
     */
    override fun onDataLoaded(data: ProcessScanState) {
        if (data is ProcessScanState.Success) {
            prefs.requested()
            tryOrNull {
                val coinName = data.name
                val idCountry = IdentifyApi.getCountryId(coinName)

                startActivity(Intent(this, IdentifyCoinActivity2::class.java).apply {
                    putExtra(IdentifyCoinActivity2.NameData, coinName)
                    putExtra("idSet", extraIdSet)
                    putExtra("idCountry", idCountry)
                })

                finish()
            }
        }
        else if (data == ProcessScanState.NotFound) tryOrNull {
            ContextUtils.showDialog(this, FailureDialog { finish() })
        }
        else if (data == ProcessScanState.Failed) tryOrNull {
            ContextUtils.showDialog(this, ErrorDialog { finish() })
        }
    }

    /**
     * Clears the shared bitmaps before super.onDestroy so the next scan starts without the images
     * from this one.
     */
    override fun onDestroy() {
        App.app.frontBitmap = null
        App.app.endBitmap = null
        super.onDestroy()
    }
}
