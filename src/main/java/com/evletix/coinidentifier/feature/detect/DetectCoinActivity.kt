/*
 * Runs a coin-scanning screen that shows a back-camera preview and collects two photos, an obverse
 * and a reverse, from the camera or the system photo picker. Camera permission gates
 * initCameraProvider, which binds preview, capture and analysis use cases to this activity's
 * lifecycle. The flash button and zoom slider then act on the bound camera. Picked or captured
 * images land in obverseUri and reverseUri, tracked by hasObverse, hasReverse and the image views'
 * drawables. Once both sides are present, onLoadingCoin starts loading if the network is up, while
 * resetState and retakePhoto clear these shared slots so a new pair can be taken.
 */
package com.evletix.coinidentifier.feature.detect

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDispose
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.ActivityDetectCoinBinding
import com.evletix.coinidentifier.navigation.showSettings
import com.evletix.coinidentifier.navigation.showSnapTips
import com.evletix.coinidentifier.common.util.beVisible
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.common.util.darkStatusBar
import com.evletix.coinidentifier.common.util.gone
import com.evletix.coinidentifier.common.util.isNetworkAvailable
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.common.util.loadImage
import com.evletix.coinidentifier.util.makeToast
import com.evletix.coinidentifier.navigation.showScreenCallBack
import com.evletix.coinidentifier.common.util.transparent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.evletix.coinidentifier.common.util.PermissionManager
import timber.log.Timber
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject

/**
 * The view binding is inflated through ActivityDetectCoinBinding::inflate, passed to the base
 * class; permissionManager is injected and must be set before checkCameraPermission runs in
 * onCreate.
 */
class DetectCoinActivity :
    Hilt_DetectCoinActivity<ActivityDetectCoinBinding>(ActivityDetectCoinBinding::inflate) {

    /**
     * Read once, on first access; -1 when the launching intent carries no idSet extra.
     */
    internal val idSet by lazy { intent.getLongExtra("idSet", -1) }

    @Inject
    lateinit var permissionManager: PermissionManager

    /**
     * Assigned in initCameraProvider before its listener reads it; as lateinit, reading it earlier
     * throws.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var cameraProvider: ProcessCameraProvider

    /**
     * Created when the camera starts and shut down in onDestroy.
     */
    private var cameraExecutor: ExecutorService? = null
    /**
     * Kept across rebinds: initCameraProvider applies it to each newly bound camera.
     */
    private var torchOn = false
    /**
     * Null until the provider listener binds the use cases; until then takePhoto only hides the
     * overlay.
     */
    private var imageCapture: ImageCapture? = null

    private var camera: Camera? = null

    /**
     * Image sources for the two coin sides; both are set back to null by resetState and
     * retakePhoto.
     */
    internal var obverseUri: Uri? = null
    internal var reverseUri: Uri? = null

    private var imageAnalysis: ImageAnalysis? = null

    private var resumeCount = 0

    /**
     * Drive the single-photo branch of pickImageLauncher: with neither set a pick fills the
     * obverse, with only hasObverse set it goes to the reverse, and in any other combination the
     * pick is ignored.
     */
    internal var hasObverse = false
    internal var hasReverse = false

    /**
     * Lowest ratio of the slider's 2..5 range; set back to 2 on every bind, along with slider
     * progress 0.
     */
    private var zoomRatio = 2f

    /**
     * Passed to the picker's constructor and read again by createIntent to choose single or
     * multiple selection.
     */
    internal var maxPhotos = 2

    /**
     * Decremented when a single pick fills the obverse and set back to 0 by onLoadingCoin.
     */
    internal var pendingCount = 0

    private var shouldEnableNoti = false

    internal val pickImageLauncher = registerForActivityResult(
        // maxPhotos is read at each launch (PickImageCallback sets it first); one photo is picked
        // with the single-photo picker, as PickMultipleVisualMedia takes no fewer than two.
        object : ActivityResultContracts.PickMultipleVisualMedia(maxPhotos) {
            override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent =
                if (maxPhotos > 1) super.createIntent(context, input)
                else ActivityResultContracts.PickVisualMedia().createIntent(context, input)
        }
    ) { uris ->
        if (uris.isNotEmpty()) {
            // Index 0 fills the obverse slot and index 1 the reverse slot, which then starts
            // loading. The picker is capped at maxPhotos, which is 2.
            if (uris.size > 1) { // Multiple selection
                // Example: picking two photos gives index 0 to the obverse and index 1 to the
                // reverse, each in its own main-thread coroutine.
                for ((index, uri) in uris.withIndex()) {
                    when (index) {
                        0 -> {
                            // uris.first() is the same element as uri at index 0.
                            obverseUri = uris.first()
                            lifecycleScope.launch(Dispatchers.Main)
                            {

                                showObverseCoroutine()
                                binding.imgObverse.visibility = View.VISIBLE
                            }
                        }

                        1 -> {
                            reverseUri = uri
                            lifecycleScope.launch(Dispatchers.Main)
                            {

                                binding.imgReverse.visibility = View.VISIBLE
                                applyReverseImageUi(this@DetectCoinActivity, uri)
                            }
                        }
                    }
                }
            } else { // Single selection
                when {
                    !hasObverse && !hasReverse -> { // Obverse image
                        // Fields are written on the IO dispatcher, but views only inside the
                        // nested Main launch, since views must be touched on the main thread.
                        CoroutineScope(Dispatchers.IO).launch {
                            obverseUri = uris.first()
                            hasObverse = true
                            pendingCount--

                            launch(Dispatchers.Main)
                            {
                                binding.imgObverse.visibility = View.VISIBLE
                                binding.imgObverse.loadImage(obverseUri)
                                binding.closeObserve.beVisible()
                                binding.imgObverse.visibility = View.VISIBLE
                            }
                        }

                    }

                    hasObverse && !hasReverse -> { // Reverse image
                        // Shows the reverse and starts loading.
                        CoroutineScope(Dispatchers.IO).launch {
                            pickReverseImage(this@DetectCoinActivity, uris.toMutableList(), binding)
                        }

                    }
                }
            }
        }
    }

    /**
     * Without camera permission it only requests it; onRequestPermissionsResult calls back here
     * once permission is granted, and the camera is then bound.
     */
    private fun checkCameraPermission() {

        if (!permissionManager.hasCamera()) {
            permissionManager.requestCamera(this, REQUEST_CAMERA_PERMISSION)
        } else {
            initCameraProvider()
            prepareCamera()
            cameraExecutor = Executors.newSingleThreadExecutor()
        }
    }

    private fun setupClickListeners() {
        binding.run {
            viewPremium.clickWithAnimationDebounce(scale = 0.95f) {
                navigator.startIAP()
            }

            // The first photo fills the obverse, the second the reverse and starts loading.
            capImage.clickWithAnimationDebounce(scale = 0.9f) {
                enableViewCoroutine(this@DetectCoinActivity)
            }

            // The picker is not opened directly: gallery permission is requested first, and its
            // answer in onRequestPermissionsResult decides what follows.
            choosePhoto.clickWithAnimationDebounce {
                this@DetectCoinActivity.showScreenCallBack(
                    true,
                    callBack = {
                        permissionManager.requestReadMediaImage(
                            this@DetectCoinActivity,
                            REQUEST_READ_MEDIA_IMAGE
                        )
                    })
            }

            closeReverse.clickWithAnimationDebounce {
                this@DetectCoinActivity.showScreenCallBack(
                    true,
                    callBack = {

                        binding.viewEnable.visibility = View.GONE
                        // Clears the reverse only; the obverse stays.
                        ClearReverseAction(binding, this@DetectCoinActivity)()
                    }
                )
            }

            closeObserve.clickWithAnimationDebounce {
                this@DetectCoinActivity.showScreenCallBack(
                    true,
                    callBack = {

                        binding.viewEnable.visibility = View.GONE
                        ClearObverseAction(binding, this@DetectCoinActivity)()
                    })
            }

            flash.clickWithAnimationDebounce {
                toggleFlash()
            }
            snapTips.clickWithAnimationDebounce {
                this@DetectCoinActivity.showSnapTips()
            }

            imgCloseDetect.clickWithAnimationDebounce {
                finish()
            }
            imgSetting.clickWithAnimationDebounce {
                this@DetectCoinActivity.showSettings()
            }

            // Slider progress 0..100 maps onto zoom ratio 2..5 in createZoomListener.
            zoomCamera.setOnSeekBarChangeListener(createZoomListener())
        }
    }

    /**
     * Called on every onResume. AutoDispose's lifecycle scope ends a subscription made in onResume
     * at the next onPause, so subscriptions do not pile up. The premium banner shows only while
     * isUpgraded is false.
     */
    private fun observePremiumState() {
        prefs.isUpgraded.asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .autoDispose(scope())
            .subscribe { upgraded ->
                binding.viewPremium.isVisible = !upgraded
            }
    }

    /**
     * Flips the stored state and icon even with no camera bound; the torch itself follows once
     * initCameraProvider binds and calls enableTorch(torchOn).
     */
    private fun toggleFlash() {
        torchOn = !torchOn
        binding.flash.setImageResource(
            if (torchOn) R.drawable.ic_thunder else R.drawable.ic_flash_off
        )
        camera?.cameraControl?.enableTorch(torchOn)

    }

    private fun prepareCamera() {
    }

    /**
     * Proceeds only with a network connection; offline it shows a toast and, after 250 ms, clears
     * both sides through resetState so the user can start over.
     */
    internal fun onLoadingCoin() {
        // Clears the counters and side flags before loading the photos and opening the scan for
        // idSet, so the next capture starts from an empty state.
        val loadCoin = {
            lifecycleScope.launch {
                pendingCount = 0
                shouldEnableNoti = true
                hasObverse = false
                hasReverse = false
                binding.viewCoinNotFound.gone()
                // viewEnable is hidden only after loadingCoroutine returns, so the overlay stays
                // up for the whole load.
                loadingCoroutine()
                binding.viewEnable.gone()
            }
        }
        val action: () -> Unit = { loadCoin() }

        if (!isNetworkAvailable(this)) {
            makeToast(getString(R.string.internet_error))
            // Reset state to allow restart
            lifecycleScope.launch {
                delay(250)
                resetState()
            }
        } else action.invoke()
    }

    /**
     * Goes further than resetState: it also hides both image views, both close buttons and the
     * not-found panel, returning the screen to its empty capture state.
     */
    private fun retakePhoto() {
        binding.apply {

            lifecycleScope.launch {
                resetState()
                imgObverse.gone()
                imgReverse.gone()

                obverseUri = null
                reverseUri = null

                closeObserve.gone()
                closeReverse.gone()

                viewCoinNotFound.gone()

                viewEnable.gone()

                binding.imgReverse.setImageDrawable(null)
                binding.imgObverse.setImageDrawable(null)


            }
        }
    }

    private fun createZoomListener() = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            Timber.e("onSeekBarChange:$progress")
            camera?.cameraControl?.apply {
                val max = 5f
                val min = 2f
                // Example: progress 50 gives 2 + 50 × (3 / 100) = 3.5; progress 0 gives 2 and 100
                // gives 5. The ratio is applied only when a camera is bound and is not stored in
                // zoomRatio.
                val ratio = min + (progress * ((max - min) / 100))
                setZoomRatio(ratio)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    /**
     * Touches views on the caller's thread, so it must run on the main thread, as the
     * lifecycleScope callers shown here do. Unlike retakePhoto, it leaves the image views'
     * visibility and the not-found panel as they are.
     */
    internal fun resetState() {

        hasObverse = false
        hasReverse = false
        binding.viewEnable.isVisible = false
        obverseUri = null
        reverseUri = null
        binding.closeObserve.isVisible = false
        binding.closeReverse.isVisible = false
        binding.imgReverse.setImageDrawable(null)
        binding.imgObverse.setImageDrawable(null)
    }

    /**
     * onGoToSettings gets true for the positive button and false for the negative one; cancelling
     * with back or an outside touch calls neither.
     */
    private fun showPermissionDialog(onGoToSettings: (Boolean) -> Unit) {
        AlertDialog.Builder(this@DetectCoinActivity, R.style.AlertDialogTheme).apply {
            setTitle("Permission Required")
            setMessage("Camera access needed. Go to Android settings, tap permissions, and tap allow.")
            setPositiveButton("GO TO SETTINGS") { _, _ -> onGoToSettings(true) }
            setNegativeButton("DISMISS") { _, _ -> onGoToSettings(false) }
            show()
        }
    }


    /**
     * The not-found panel previews the reverse image, and its buttons either close the screen or
     * clear everything through retakePhoto. The listeners are set anew each time the panel is
     * shown.
     */
    private fun showCoinNotFound() {
        binding.apply {
            viewCoinNotFound.isVisible = true
            Glide.with(this@DetectCoinActivity).load(reverseUri)
                .into(inputImage)

            btBackCoinFound.clickWithAnimationDebounce { finish() }

            btRetake.clickWithAnimationDebounce {
                retakePhoto()
            }
        }
    }

    private fun initCameraProvider() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            Runnable {
                // get() does not block here: the listener runs only after the future has
                // completed, on the main executor.
                cameraProvider = cameraProviderFuture.get()

                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)
                // Image analysis use case; frames are closed unprocessed, so the next ones come
                imageAnalysis = ImageAnalysis.Builder().build()
                imageAnalysis?.setAnalyzer(
                    ContextCompat.getMainExecutor(this@DetectCoinActivity)
                ) { it.close() }

                // Image capture use case
                imageCapture = ImageCapture.Builder().build()


                val selector = CameraSelector.DEFAULT_BACK_CAMERA

                try {
                    // Both onCreate (through checkCameraPermission) and onResume call this when
                    // permission is held, so earlier bindings are removed before binding again.
                    cameraProvider.unbindAll()
                    camera =
                        cameraProvider.bindToLifecycle(this, selector, preview, imageCapture, imageAnalysis)

                    zoomRatio = 2f
                    // Progress 0 maps to ratio 2 in createZoomListener, which keeps the slider and
                    // the camera in step.
                    binding.zoomCamera.progress = 0
                    camera?.cameraControl?.apply {
                        setZoomRatio(zoomRatio)
                        // A rebound camera starts with its torch off; it follows the flash button.
                        enableTorch(torchOn)
                    }
                } catch (exc: Exception) {
                    // On failure, camera keeps its earlier value, so the flash and zoom controls
                    // act on that camera, or do nothing if it is null.
                    Timber.e(exc, "Use case binding failed")
                }
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Saves the capture to a new file in app-private storage, named with the current time in
     * milliseconds so each capture gets its own name. onSaved reaches imageSavedCoroutine only
     * after a successful save with a non-null savedUri.
     */
    internal fun takePhoto(onSaved: () -> Unit) {
        val photoFile = File(
            filesDir, "TakePhoto_${System.currentTimeMillis()}.png"
        )
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        imageCapture?.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {

                // Only the overlay is cleared and a toast shown; onSaved is not called on failure.
                override fun onError(exc: ImageCaptureException) {
                    Timber.e(exc, "Photo capture failed: ${exc.message}")

                    binding.viewEnable.isVisible = false
                    makeToast("An error occurred, please try again!")
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    lifecycleScope.launch {
                        if (output.savedUri == null) {
                            makeToast("An unexpected error occurred, please capture again!")
                            Timber.e("Image has null savedUri")
                            return@launch
                        }
                        imageSavedCoroutine(output, this@DetectCoinActivity, onSaved)
                    }
                }
            })
        // Not bound yet: no callback will come, so the overlay is hidden here.
        if (imageCapture == null) binding.viewEnable.isVisible = false
    }

    /**
     * The camera is bound again on each resume while permission is held, which also covers a
     * return from the settings page after permission was granted there.
     */
    override fun onResume() {
        resumeCount = 0
        observePremiumState()

        super.onResume()
        if (permissionManager.hasCamera()) {
            initCameraProvider()
            prepareCamera()
            cameraExecutor = Executors.newSingleThreadExecutor()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        cameraExecutor?.shutdown()
    }

    /**
     * Window styling comes before the camera check, and click listeners are set after it, all
     * before the first onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        transparent(true)
        darkStatusBar()
        lightNavigationBar()

        checkCameraPermission()
        setupClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Any result for REQUEST_PICK_IMAGE first re-checks camera permission, and closes the
        // screen if it is missing.
        if (requestCode == REQUEST_PICK_IMAGE && permissionManager.hasCamera()) {
            checkCameraPermission()
        } else if (requestCode == REQUEST_PICK_IMAGE && !permissionManager.hasCamera()) {
            finish()
        }

        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            // Only results carrying clipData are read, and a result with more than two items is
            // ignored as a whole.
            data?.clipData?.let { clipData ->
                val itemCount = clipData.itemCount
                if (itemCount > 2) return@let
                for (i in 0 until itemCount) {
                    val uri = clipData.getItemAt(i).uri
                    // The slot is chosen by whether imgObverse already shows an image, not by
                    // hasObverse. Example: with both empty, item 0 goes to the obverse and item 1,
                    // finding a drawable there, to the reverse, after which onLoadingCoin runs.
                    if (binding.imgObverse.drawable != null) {
                        binding.imgReverse.setImageURI(uri)
                        binding.closeReverse.isGone = false
                        reverseUri = uri
                    } else {
                        binding.imgObverse.setImageURI(uri)
                        binding.closeObserve.isGone = false
                        obverseUri = uri
                    }
                    if (binding.imgObverse.drawable != null && binding.imgReverse.drawable != null) {
                        onLoadingCoin()
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A grant re-enters checkCameraPermission, which now binds the camera; a denial shows the
        // dialog instead.
        if (requestCode == REQUEST_CAMERA_PERMISSION && permissionManager.hasCamera()) {
            checkCameraPermission()
        } else if (requestCode == REQUEST_CAMERA_PERMISSION && !permissionManager.hasCamera()) {
            showPermissionDialog { isGoToSettings ->
                if (isGoToSettings) {
                    // Opens this app's details page in system settings; on return, onResume binds
                    // the camera if permission was granted there.
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri =
                        Uri.parse("package:$packageName")
                    intent.data = uri
                    startActivity(intent)
                }
            }
        }

        // The gallery's permission answer: granted opens the photo picker, denied closes the screen.
        if (requestCode == REQUEST_READ_MEDIA_IMAGE) {
            // Only the first grant result is checked, and an empty result counts as denied.
            PermissionResultHandler(PickImageCallback(this), this)(
                grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            )
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    companion object {
        /**
         * Request codes passed to permissionManager and matched in the result callbacks.
         */
        private const val REQUEST_CAMERA_PERMISSION = 0
        private const val REQUEST_PICK_IMAGE = 1
        private const val REQUEST_READ_MEDIA_IMAGE = 1

    }
}
