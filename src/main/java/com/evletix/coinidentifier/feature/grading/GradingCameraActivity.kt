/*
 * Runs a back-camera screen where the user supplies two coin photos, an obverse and a reverse, and
 * starts grading once both are present. Camera permission is checked first. Once it is granted, a
 * CameraX provider is obtained asynchronously, and preview, capture and a frame-discarding
 * analysis are bound to this activity's lifecycle, with zoom and torch driven by the seek bar and
 * flash button. Picked images arrive through onActivityResult or the multiple-media launcher and
 * fill the obverse slot before the reverse, setting uriObverse and uriReverse. Each fill calls
 * onRequestCoin, which checks the network and starts grading only when both URIs are non-null.
 */
package com.evletix.coinidentifier.feature.grading

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.common.util.concurrent.ListenableFuture
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDispose
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.databinding.ActivityGradingCameraBinding
import com.evletix.coinidentifier.navigation.showSettings
import com.evletix.coinidentifier.navigation.showSnapTips
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.common.util.PermissionManager
import timber.log.Timber
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.common.util.isNetworkAvailable
import com.evletix.coinidentifier.util.makeToast
import com.evletix.coinidentifier.common.util.setLightStatusBar
import com.evletix.coinidentifier.navigation.showScreenCallBack
import com.evletix.coinidentifier.navigation.SCREEN_CALLBACK_GO
import com.evletix.coinidentifier.common.util.transparentStatusBarNavigation
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject

/**
 * The binding is inflated through the passed ActivityGradingCameraBinding::inflate reference.
 */
class GradingCameraActivity :
    Hilt_GradingCameraActivity<ActivityGradingCameraBinding>(ActivityGradingCameraBinding::inflate) {
    /**
     * URIs of the chosen obverse and reverse images. onRequestCoin starts grading only when both
     * are non-null, and the close buttons and resetCaptureState set them back to null.
     */
    var uriObverse: Uri? = null
    var uriReverse: Uri? = null

    /**
     * Consulted in onCreate, onResume and both result callbacks to decide whether to bind the
     * camera or ask for access.
     */
    @Inject
    lateinit var permissionManager: PermissionManager

    /**
     * Request codes that tell results apart: 0 is the camera permission request, 1 re-checks
     * camera permission in onActivityResult, and 2 is the photo chooser.
     */
    companion object {
        const val REQUEST_CAMERA_PERMISSION = 0x00
        const val REQUEST_IMAGE_CAPTURE = 0x01
        const val REQUEST_PICK_IMAGE = 0x02
    }

    /**
     * A new single-thread executor is assigned each time the camera is started, and the current
     * one is shut down in onDestroy.
     */
    private var cameraExecutor: ExecutorService? = null
    /**
     * Torch state. It survives rebinding because bindCameraUseCases reapplies it to each newly
     * bound camera.
     */
    private var flashOn = false
    private var imageCapture: ImageCapture? = null
    /**
     * Stays null until the provider future completes and binding succeeds, so zoom and torch calls
     * use safe calls and do nothing before then.
     */
    private var camera: Camera? = null
    private var preview: Preview? = null
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var cameraProvider: ProcessCameraProvider
    private var imageAnalysis: ImageAnalysis? = null
    private var resumeCount = 0
    /**
     * Side flags that route a single picked image: handlePickedImages fills the reverse only when
     * hasObverse is set and hasReverse is not.
     */
    internal var hasObverse = false
    internal var hasReverse = false
    private var counter = 0
    /**
     * Zoom baseline. Seek bar progress 0 maps to 2.0, and each progress step adds 0.03.
     */
    private var zoomRatio = 2.0f
    /**
     * Read once when pickImagesLauncher is registered at construction, so changing it later does
     * not change that launcher's limit.
     */
    internal var maxImages = 2
    internal var pendingCount = 0

    /**
     * The permission check runs before the listeners are set, so the camera starts binding at once
     * when access is already granted. Otherwise the answer re-enters through
     * onRequestPermissionsResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLightStatusBar(this)
        setNavBarLightDark(false)
        transparentStatusBarNavigation(this)
        // Request camera permissions
        startCameraIfPermitted()
        setupClickListeners()
    }

    /**
     * The flag and icon flip even while camera is null. In that case the torch catches up on the
     * next bind.
     */
    private fun toggleFlash() {
        flashOn = !flashOn
        binding.flash.setImageResource(
            if (flashOn) R.drawable.ic_thunder
            else R.drawable.ic_flash_off
        )
        camera?.cameraControl?.enableTorch(flashOn)
    }

    private fun startCameraIfPermitted() {
        // Without permission, the request is made with REQUEST_CAMERA_PERMISSION. Its answer comes
        // back to onRequestPermissionsResult, which calls this method again.
        if (!permissionManager.hasCamera()) {
            permissionManager.requestCamera(this, REQUEST_CAMERA_PERMISSION)
        } else {
            bindCameraProvider()
            prepareCamera()
            cameraExecutor = Executors.newSingleThreadExecutor()
        }
    }

    private fun setupClickListeners() = with(binding) {
        viewPremium.clickWithAnimationDebounce(scale = 0.95f) {
            navigator.startIAP()
        }
        // Shows the viewEnable overlay at once, then waits 700 ms before marking hasClickedTab3
        // and handing off to enableViewCoroutine.
        capImage.clickWithAnimationDebounce(scale = 0.9f) {
            val timeDelay = 700L
            lifecycleScope.launch(Dispatchers.Main) {
                viewEnable.isVisible = true
                delay(timeDelay)
                if (hasObverse) {
                    prefs.hasClickedTab3.set(true)
                    enableViewCoroutine(this@GradingCameraActivity)
                } else {
                    prefs.hasClickedTab3.set(true)
                    enableViewCoroutine(this@GradingCameraActivity)
                }
            }
        }
        // Opens a system chooser for any image type with multiple selection allowed. The result
        // returns to onActivityResult under REQUEST_PICK_IMAGE, with several picks in clipData and
        // a single pick in data.
        choosePhoto.clickWithAnimationDebounce {
            // The chooser opens only when the callback reports SCREEN_CALLBACK_GO; any other value
            // does nothing.
            this@GradingCameraActivity.showScreenCallBack(loading = true) {
                if (it == SCREEN_CALLBACK_GO) {
                    val picker = Intent().apply {
                        type = "image/*"
                        action = Intent.ACTION_GET_CONTENT
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    }
                    startActivityForResult(
                        Intent.createChooser(picker, "Choose Photo"),
                        REQUEST_PICK_IMAGE
                    )
                }
            }
        }

        // Clears only the reverse side and leaves the obverse image and URI in place.
        closeReverse.clickWithAnimationDebounce {
            this@GradingCameraActivity.showScreenCallBack(loading = true) {
                if (it == SCREEN_CALLBACK_GO) {
                    binding.imgReverse.setImageDrawable(null)
                    binding.closeReverse.isVisible = false
                    uriReverse = null
                    hasReverse = false
                }
            }
        }

        // Closing the obverse goes through resetCaptureState, so it also clears the reverse image,
        // URI and flag, not just the obverse.
        closeObserve.clickWithAnimationDebounce {
            this@GradingCameraActivity.showScreenCallBack(loading = true) {
                if (it == SCREEN_CALLBACK_GO) {
                    binding.imgObverse.setImageDrawable(null)
                    binding.closeObserve.isVisible = false
                    resetCaptureState()
                    hasObverse = false
                }
            }
        }

        flash.clickWithAnimationDebounce {
            toggleFlash()
        }

        snapTips.clickWithAnimationDebounce {
            this@GradingCameraActivity.showSnapTips()
        }

        imgCloseDetect.clickWithAnimationDebounce {
            finish()
        }

        imgSetting.clickWithAnimationDebounce {
            this@GradingCameraActivity.showSettings()
        }
        zoomCamera.setOnSeekBarChangeListener(createZoomListener())
    }

    /**
     * Shows the premium banner only while the user is not upgraded. scope() ties the subscription
     * to the lifecycle, so it is disposed at the matching end event, and onResume subscribes again
     * on each resume.
     */
    private fun initObserver() {
        prefs.isUpgraded.asObservable().observeOn(mainThread())
            .subscribeOn(mainThread())
            .autoDispose(scope())
            .subscribe { isUpgraded ->
                binding.viewPremium.setVisibility(if (!isUpgraded) View.VISIBLE else View.GONE)
            }
    }

    private fun prepareCamera() {

    }

    /**
     * For each side with a stored non-blank file name, loads that file from filesDir into its
     * preview with FIT_XY scaling. It then writes the absolute path back into prefs.gradingPhotos
     * in place of the name.
     */
    private fun loadPhotoPreviews() = with(binding) {
        lifecycleScope.launch {
            val gradingPhotos = withContext(Dispatchers.Main) { prefs.gradingPhotos.get() }
            if (gradingPhotos.obverse.isNotBlank()) {
                imgObverse.setImageURI(Uri.fromFile(File(filesDir, gradingPhotos.obverse)))
                imgObverse.scaleType = ImageView.ScaleType.FIT_XY
                gradingPhotos.obverse =
                    File(filesDir, gradingPhotos.obverse).absolutePath
                withContext(Dispatchers.Main) { prefs.gradingPhotos.set(gradingPhotos) }
            }
            if (gradingPhotos.reverse.isNotBlank()) {
                imgReverse.setImageURI(Uri.fromFile(File(filesDir, gradingPhotos.reverse)))
                imgReverse.scaleType = ImageView.ScaleType.FIT_XY
                gradingPhotos.reverse =
                    File(filesDir, gradingPhotos.reverse).absolutePath
                withContext(Dispatchers.Main) { prefs.gradingPhotos.set(gradingPhotos) }
            }
        }
    }

    /**
     * Registered in a property initializer so it exists before the activity starts, as result
     * launchers must. The picked URIs go to handlePickedImages.
     */
    internal val pickImagesLauncher =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(maxImages)) { uris ->
            handlePickedImages(uris)
        }

    /**
     * An empty list does nothing. With two or more URIs, the first becomes the obverse and the
     * second the reverse, and any beyond the second are ignored. Each side appears after a
     * one-second overlay, followed by a call to onRequestCoin.
     */
    private fun handlePickedImages(uris: List<Uri>) {
        if (uris.isNotEmpty()) {
            if(uris.size > 1){
                uris.forEachIndexed { index, uri ->
                    if(index == 0){
                        // Both URIs are assigned synchronously during the loop, before either
                        // delayed coroutine runs.
                        uriObverse = uris.first()
                        lifecycleScope.launch(Dispatchers.Main) {
                            binding.viewEnable.isVisible = true
                            delay(1_000)
                            binding.viewEnable.isVisible = false
                            binding.imgObverse.setImageURI(uriObverse)
                            binding.closeObserve.isVisible = true
                            onRequestCoin()
                        }
                    } else if(index == 1){
                        uriReverse = uri
                        lifecycleScope.launch(Dispatchers.Main) {
                            binding.viewEnable.isVisible = true
                            delay(1_000)
                            binding.viewEnable.isVisible = false
                            binding.imgReverse.setImageURI(uri)
                            binding.closeReverse.isVisible = true
                            onRequestCoin()
                        }
                    }
                }
            } else {
                if (!hasObverse && !hasReverse) {
                    CoroutineScope(Dispatchers.IO).launch {
                        val obverse = uris.first()
                        withContext(Dispatchers.Main) {
                            binding.viewEnable.isVisible = true
                            uriObverse = obverse
                            binding.imgObverse.setImageURI(obverse)
                            binding.closeObserve.isVisible = true
                            hasObverse = true
                        }
                        delay(1_000)
                        withContext(Dispatchers.Main) {
                            uriObverse = null
                            binding.viewEnable.isVisible = false
                            binding.imgObverse.setImageDrawable(null)
                            binding.closeObserve.isVisible = false
                            hasObverse = false
                        }
                    }
                } else if (hasObverse && !hasReverse) {
                    CoroutineScope(Dispatchers.IO).launch {
                        val reverse = uris.first()
                        // The coroutine runs on Dispatchers.IO, so the view updates and the
                        // onRequestCoin call are switched to the main thread.
                        withContext(Dispatchers.Main){
                            binding.viewEnable.isVisible = true
                            uriReverse = reverse
                            binding.imgReverse.setImageURI(reverse)
                            binding.closeReverse.isVisible = true
                            onRequestCoin()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns both slots to empty: flags false, URIs null, images and close buttons cleared, and
     * the overlay hidden.
     */
    internal fun resetCaptureState(){
        hasObverse = false
        hasReverse = false
        binding.viewEnable.isVisible = false
        uriObverse = null
        uriReverse = null
        binding.closeObserve.isVisible = false
        binding.closeReverse.isVisible = false
        binding.imgReverse.setImageDrawable(null)
        binding.imgObverse.setImageDrawable(null)
    }


    /**
     * Invokes the callback with true for the settings button and false for dismiss. The dialog is
     * shown as soon as it is built.
     */
    private fun showPermissionDialog(callback: (Boolean) -> Unit) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.apply {
            setTitle("Permission Required")
            setMessage("Camera access needed. Go to Android settings, tap permissions, and tap allow.")
            setPositiveButton("GO TO SETTINGS") { _, _ ->
                callback.invoke(true)
            }
            setNegativeButton("DISMISS") { _, _ ->
                callback.invoke(false)
            }
            show()
        }
    }

    /**
     * The provider arrives asynchronously. The listener runs on the main executor, so
     * bindCameraUseCases touches views and the lifecycle on the main thread. Each call starts a
     * fresh getInstance and a fresh bind.
     */
    private fun bindCameraProvider() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(this))
    }

    private fun ignoreFrame(image: ImageProxy) {
        // Closing the frame lets the analysis deliver the next one.
        image.close()
    }

    /**
     * Builds preview, capture and analysis use cases and binds them to the back camera. If binding
     * throws, the exception is only logged, and camera keeps whatever value it had.
     */
    private fun bindCameraUseCases() {
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)
        this.preview = preview
        imageAnalysis = ImageAnalysis.Builder().build()
        // Every frame is closed at once on the main executor, so analysis never holds a frame.
        imageAnalysis?.setAnalyzer(
            ContextCompat.getMainExecutor(this),
            ImageAnalysis.Analyzer { image: ImageProxy ->
                ignoreFrame(image)
            })


        imageCapture = ImageCapture.Builder().build()
        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        try {
            // Unbind before rebinding
            cameraProvider.unbindAll()

            // Actually bind all the use cases to the provider
            camera = cameraProvider.bindToLifecycle(
                this, cameraSelector,
                preview, imageCapture, imageAnalysis
            )
            // Zoom resets on each bind: the ratio goes back to the 2.0 baseline and the seek bar
            // to 0, which the listener maps to the same 2.0.
            zoomRatio = 2.0f
            binding.zoomCamera.setProgress(0)
            camera?.cameraControl?.setZoomRatio(zoomRatio)
            // A rebound camera starts with its torch off; it follows the flash button.
            camera?.cameraControl?.enableTorch(flashOn)
        } catch (exc: Exception) {
            Timber.e(exc, "Use case binding failed")
        }
    }

    /**
     * The callback reaches handleSavedPhoto only when the image is saved. On error it is never
     * called, and a toast and a hidden overlay are the only outcome.
     */
    internal fun takePhoto(callback: () -> Unit) {
        // Create time-stamped output file to hold the image
        val fileName = "TakePhoto_${System.currentTimeMillis()}.png"
        // Saved in the app-private filesDir, named by the current time in milliseconds.
        val photoFile = File(filesDir, fileName)
        // Create output options object which contains the file
        val outputOptions =
            ImageCapture.OutputFileOptions.Builder(photoFile).build()
        // Callbacks run on the main executor, which is why they update views without switching
        // threads. takePicture is skipped while imageCapture is still null before binding, and the
        // overlay is then hidden here, as no callback will come.
        imageCapture?.takePicture(
            outputOptions, ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Timber.e(exc, "Photo capture failed: ${exc.message}")
                    binding.viewEnable.isVisible = false
                    makeToast("An error occurred, please try again!")
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    handleSavedPhoto(this@GradingCameraActivity, output, callback)
                }
            })
        if (imageCapture == null) binding.viewEnable.isVisible = false
    }

    /**
     * Decodes both chosen sides and opens the grading loading screen.
     */
    internal fun startCoinGrading() {
        hideLoadingCoroutine()
    }

    /**
     * The network is checked first, so with no connection a toast is shown and grading does not
     * start even when both sides are set. With a connection, grading starts after 100 ms only if
     * both uriObverse and uriReverse are non-null; otherwise nothing happens.
     */
    fun onRequestCoin() {
        lifecycleScope.launch {
            if (!isNetworkAvailable(this@GradingCameraActivity)) {
                makeToast(getString(R.string.internet_error))
                lifecycleScope.launch {
                    delay(500L)
                }
            } else if (uriObverse != null && uriReverse != null) {
                // Checked at the call, so of two sides picked together only the second starts it.
                lifecycleScope.launch {
                    delay(100L)
                    startCoinGrading()
                }
            }
        }
    }

    /**
     * Maps progress linearly to zoom as ratio = progress × 0.03 + 2.0, so progress 50 gives 3.5
     * and progress 0 gives 2.0. The ratio is applied only once camera is bound.
     */
    private fun createZoomListener(): SeekBar.OnSeekBarChangeListener {
        return object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progressValue: Int,
                fromUser: Boolean
            ) {
                Timber.e("onSeekBarChange:$progressValue")
                // fromUser is not checked, so changes made by setProgress in code also set the
                // ratio.
                zoomRatio = progressValue * 0.03f + 2.0f
                camera?.cameraControl?.setZoomRatio(zoomRatio)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }
    }

    /**
     * REQUEST_IMAGE_CAPTURE results re-check camera permission: the camera starts if access is
     * granted, and the screen closes if not.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && permissionManager.hasCamera()) {
            startCameraIfPermitted()
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && !permissionManager.hasCamera()) {
            finish()
        }

        // With clipData, up to two items are placed in turn. Each goes into the reverse if the
        // obverse view already shows a drawable, and into the obverse otherwise, so two picks into
        // empty slots become obverse then reverse. More than two items are ignored entirely.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data?.clipData != null) {
                val count: Int = data.clipData!!.itemCount
                if (count <= 2) {
                    for (i in 0 until count) {
                        val imageUri: Uri = data.clipData!!.getItemAt(i).uri
                        if (binding.imgObverse.drawable != null) {
                            binding.imgReverse.setImageURI(imageUri)
                            binding.closeReverse.isVisible = true
                            uriReverse = imageUri
                            hasReverse = true
                        } else {
                            binding.imgObverse.setImageURI(imageUri)
                            binding.closeObserve.isVisible = true
                            uriObverse = imageUri
                            hasObverse = true
                        }
                        // Called after each placed item, so two picks lead to two calls.
                        onRequestCoin()
                    }
                }
            } else if (data?.data != null) {
                // A single pick goes to the obverse handler while uriObverse is null, and to the
                // reverse handler otherwise.
                val imageUri: Uri = data.data!!
                lifecycleScope.launch {
                    if (uriObverse == null) pickObverseMedia(this@GradingCameraActivity, listOf(imageUri), binding)
                    else pickReverseMedia(this@GradingCameraActivity, listOf(imageUri), binding)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the executor created the last time the camera was started.
        cameraExecutor?.shutdown()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // If granted, the camera starts. If denied, a dialog explains why, and its positive button
        // opens this app's details page in system settings through a package: URI.
        if (requestCode == REQUEST_CAMERA_PERMISSION && permissionManager.hasCamera()) {
            startCameraIfPermitted()
        } else if (requestCode == REQUEST_CAMERA_PERMISSION && !permissionManager.hasCamera()) {
            showPermissionDialog {
                if (it) {
                    val permissionIntent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri: Uri = "package:${this.packageName}".toUri()
                    permissionIntent.data = uri
                    this.startActivity(permissionIntent)
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The premium observer is resubscribed on every resume. With permission granted, the camera
     * binds here as well as from onCreate, and because bindCameraUseCases unbinds all use cases
     * first, the later bind replaces the earlier one.
     */
    override fun onResume() {
        resumeCount = 0
        initObserver()
        super.onResume()
        if (permissionManager.hasCamera()) {
            bindCameraProvider()
            prepareCamera()
            cameraExecutor = Executors.newSingleThreadExecutor()
        }
    }
}
