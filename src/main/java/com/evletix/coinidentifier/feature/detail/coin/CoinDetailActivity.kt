/*
 * Shows the stored details of one coin, whose id arrives as a Long intent extra, and lets the user
 * favourite it, flip through its photos, open the collection dialog and save the main photo to the
 * device. onCreateView first reads the collection membership once, then observes the coin snapshot
 * and rebinds the screen on every emission. The fields coinSnap and favUpdated carry state from
 * that observer to the click handlers: coinSnap feeds the favourite toggle, and favUpdated limits
 * later emissions to refreshing images and the heart icon. Buttons that need no coin data are
 * bound separately in bindClickListeners.
 */
package com.evletix.coinidentifier.feature.detail.coin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import androidx.core.app.ShareCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.evletix.coinidentifier.databinding.ActivityCoinDetailsBinding
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.common.util.getTimeFormatted
import com.evletix.coinidentifier.common.ext.showDetectCoin
import com.evletix.coinidentifier.navigation.showGradingCamera
import com.evletix.coinidentifier.navigation.showPreview
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.common.util.detectNumbers
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.common.util.loadSvg
import com.evletix.coinidentifier.util.show
import com.evletix.coinidentifier.common.utils.tryOrNull
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.svg.SvgPathHolder

class CoinDetailActivity : Hilt_CoinDetailActivity<ActivityCoinDetailsBinding>(ActivityCoinDetailsBinding::inflate) {

    companion object {
        /**
         * Key for the coin id, used both for this activity's intent extra and for the Bundle
         * handed to the collection dialog.
         */
        const val idCoin = "ID_COIN"
    }



    @Inject
    lateinit var coinCollectionService: CoinCollectionRepository

   /**
    * Set once the heart is tapped and never cleared here, so every later emission skips the large
    * block guarded by it and only updates the heart, photos and card visibility.
    */
   private var favUpdated = false
    /**
     * Latest snapshot from the observer; it stays null until the first non-null emission, so a
     * heart tap before then does nothing.
     */
    private var coinSnap: CoinSnap? = null
    /**
     * A single dialog instance is reused for both the edit and the add entry points, which is why
     * each caller checks isAdded before showing it.
     */
    private val collectionDialog: CollectionSubject by lazy { CollectionSubject() }


    /**
     * Binds the buttons that work without a loaded coin; only the heart handler reads coinSnap.
     */
    private fun bindClickListeners() = with(binding) {
        imgAddFav.clickWithAnimationDebounce {
            val snap = coinSnap ?: return@clickWithAnimationDebounce
            favUpdated = true

            // The new value is the inverse of the snapshot's current isFav. The icon is not
            // changed here; it only changes when the observer receives a snapshot with the new
            // flag.
            coinCollectionService.updateWishListCoin(snap.idCoin, !snap.isFav)
        }
        imgBack.clickWithAnimationDebounce {
            finish()
        }


        imgTakePhoto.clickWithAnimationDebounce {
            showDetectCoin()
        }

        imgShare.clickWithAnimationDebounce {
            // Opens a system chooser with a plain-text store listing address built from this app's
            // packageName.
            ShareCompat.IntentBuilder(this@CoinDetailActivity)
                .setType("text/plain")
                .setChooserTitle("Share text with: ")
                .setText("https://play.google.com/store/apps/details?id=$packageName")
                .startChooser()
        }

        tabGrading.clickWithAnimationDebounce {
            showGradingCamera()


        }


    }

    /**
     * The 0.6 thumbnail multiplier makes Glide load a 60%-size version of the same path first. The
     * coin_is_fails drawable is shown if loading fails.
     */
    private fun loadImage(view: ImageView, path: String?) {
        Glide.with(this)
            .load(path)
            .thumbnail(0.6f)
            .error(R.drawable.coin_is_fails)
            .into(view)
    }

    override fun onCreateView() {
        super.onCreateView()
        lightStatusBar()
        lightNavigationBar()
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        // Falls back to id 1 when the extra is missing.
        val coinId = intent.getLongExtra(idCoin, 1)

        // The collection check finishes before the observer is attached, so isInCollection is already
        // set when the first snapshot arrives.
        lifecycleScope.launch {
            val isInCollection = coinCollectionService.checkIsCollectionByIdCoin(coinId)
            // The collection state in isInCollection is read once. After the dialog reports an add, the
            // banner shows for 3 s and then recreate() runs this method again so the
            // add-to-collection card reflects the new state.
            collectionDialog.setSubjectNotificationIsAdd {
                binding.viewShowNotifi.isGone = false
                lifecycleScope.launch {
                    kotlinx.coroutines.delay(3000)
                    binding.viewShowNotifi.isGone = true
                    // Recreating reruns onCreateView from scratch, so checkIsCollectionByIdCoin is
                    // queried again and favUpdated and coinSnap start over with their initial
                    // values.
                    recreate()
                }
            }

            coinCollectionService.getObjectCoinSnap(coinId).observe(this@CoinDetailActivity) { coinSnap ->
                // An id with no stored coin emits null; the screen then keeps its loading state.
                if ((coinSnap as CoinSnap?) == null) return@observe
                this@CoinDetailActivity.coinSnap = coinSnap

                with(binding) {

                    imgAddFav.setImageResource(if (coinSnap.isFav) R.drawable.ic_heart_red else R.drawable.ic_unheart)
                    loadImage(imgCoinShowMax, coinSnap.pathCoin1)
                    loadImage(imgCoin1, coinSnap.pathCoin1)
                    loadImage(imgCoin2, coinSnap.pathCoin2)
                    loadImage(imgCoin3, coinSnap.pathCoin3)

                    // A card is shown only for a non-null, non-empty path, so a coin with only
                    // pathCoin1 shows one thumbnail.
                    cardCoin1.isVisible = !coinSnap.pathCoin1.isNullOrEmpty()
                    cardCoin2.isVisible = !coinSnap.pathCoin2.isNullOrEmpty()
                    cardCoin3.isVisible = !coinSnap.pathCoin3.isNullOrEmpty()

                    // The download button appears if at least one of the three photo paths is
                    // non-empty.
                    viewDownloadCollection.isVisible =
                        !coinSnap.pathCoin1.isNullOrEmpty() || !coinSnap.pathCoin2.isNullOrEmpty() || !coinSnap.pathCoin3.isNullOrEmpty()


                    if (!favUpdated) {
                        cardViewAddCollection.isVisible = !isInCollection
                        nameCoinText.text = coinSnap.nameCoin

                        layoutDataFirst.isVisible = true
                        shimmerDataFirst.stopShimmer()


                        val krauseNumber = coinSnap.krauseNumber


                        // Three spellings of "not available" are all shown as "--"; any other
                        // text, including an empty string, is shown as stored.
                        textKrauseNumber.text =
                            if (krauseNumber == "N/A" || krauseNumber == "Not available" || krauseNumber == "Not Available") {
                                "--"
                            } else {
                                krauseNumber
                            }
                        textCountry.text = coinSnap.country
                        textDenomination.text = coinSnap.denomination
                        // Longer year strings keep only their first four characters, e.g.
                        // "1965-1970" shows "1965"; strings of four characters or fewer are shown
                        // unchanged.
                        textYearsOfMinting.text = if(coinSnap.year.isNotEmpty() && coinSnap.year.length > 4) {
                            coinSnap.year.substring(0,4)
                        } else {
                            coinSnap.year
                        }
                        textPeriod.text = coinSnap.period
                        textCoinType.text = coinSnap.coinType
                        textShape.text = coinSnap.shape
                        textEdge.text = coinSnap.edge
                        textDesignDate.text = coinSnap.designDate
                        textDesigner.text = coinSnap.designer

                        // Both "Optional" and an empty name hide the custom-set row; otherwise the
                        // name is inserted into the set_coin string.
                        if (coinSnap.nameCustomSet == "Optional" || coinSnap.nameCustomSet == "") {
                            viewCustomSet.isVisible = false
                        } else {
                            nameCustomSet.text = getString(R.string.set_coin,coinSnap.nameCustomSet)
                        }
                        dateScan.text = getString(R.string.date_coin,getTimeFormatted(coinSnap.createAt,this@CoinDetailActivity))

                        // codeCurrency is used below as a numeric factor through toFloat, which
                        // throws on text that is not a number; valueCurrency is only ever used as
                        // a text prefix.
                        val codeCurrency: String = prefs.codeCurrency.get()
                        val valueCurrency: String = prefs.valueCurrency.get()


                        val price = coinSnap.price
                        // An empty price shows "---", and a price with no detectable numbers is
                        // shown as stored.
                        if (price.isNotEmpty()) {
                            val priceNumbers = detectNumbers(price)
                            if (priceNumbers.isNotEmpty()) {
                                // The first and second numbers found in the price are multiplied by
                                // the factor stored in codeCurrency and prefixed with
                                // valueCurrency. For example, factor "0.9", symbol "€", numbers 10
                                // and 25 show "€9.0 - €22.5". With fewer than two numbers the
                                // stored price text is shown unchanged.
                                val firstPrice =
                                    priceNumbers.first().toInt().times(codeCurrency.toFloat())
                                val secondPrice =
                                    if (priceNumbers.size > 1) {
                                        priceNumbers[1].toInt().times(codeCurrency.toFloat())
                                    } else {
                                        null
                                    }

                                textReferencePrice.text =
                                    if (secondPrice != null) {

                                        "$valueCurrency" + firstPrice.toString() + " - " + valueCurrency + secondPrice.toString()
                                    } else {
                                        coinSnap.price
                                    }
                            } else {
                                textReferencePrice.text = coinSnap.price

                            }
                        } else {
                            textReferencePrice.text = "---"
                        }


                        textInterestingFacts.text = coinSnap.interestingFacts
                        // The map is hidden when hasCurrency is empty. When it is not empty, each
                        // name in hasCurrency colours the matching SVG path in #FF7F55.
                        viewMap.isVisible = coinSnap.hasCurrency.isNotEmpty()
                        if (coinSnap.hasCurrency.isNotEmpty()) {
                            val worldMap =
                                SvgPathHolder(
                                    this@CoinDetailActivity,
                                    R.drawable.world_map_min,
                                    binding.map
                                )
                            val fillColor = Color.parseColor("#FF7F55")
                            for (name in coinSnap.hasCurrency) {
                                // tryOrNull lets the loop continue when a name has no matching
                                // path or the lookup throws, so one unknown country does not stop
                                // the others from being coloured.
                                tryOrNull {
                                    worldMap.findPathByName(name).setFillColor(fillColor)
                                }
                            }
                        }





                        dataDesigner.text = coinSnap.designer
                        textWeight.text = coinSnap.weight
                        textThickness.text = coinSnap.thickness
                        textEdge.text = coinSnap.edge
                        dataObverse.text = coinSnap.obverse
                        dataReverse.text = coinSnap.reverse
                        dataComposition.text = coinSnap.composition

                        dataYear.text = coinSnap.year


                        textValueCoin.text = coinSnap.valueCoin

                        // A grade of "Optional" hides the grade text; any other value, including
                        // an empty one, is shown.
                        if (coinSnap.grade != "Optional") {
                            textDataGrade.text = coinSnap.grade
                        } else {
                            textDataGrade.isGone = true
                        }

                        textNationCoin.text = coinSnap.countryName

                        // A non-empty note is shown through the note_coin format; an empty note
                        // hides the whole note row.
                        if (coinSnap.noteCoin.isNotEmpty()) {
                            viewSetNote.isGone = false

                            noteData.text = getString(R.string.note_coin, coinSnap.noteCoin)
                        } else {
                            viewSetNote.isGone = true
                        }

                        // The flag is drawn from the snapshot's flagData through the loadSvg
                        // helper.
                        loadSvg(imgFlag, coinSnap.flagData)



                        // Each thumbnail click loads that photo into the large view and gives its
                        // card the #FFBD13 stroke, while the other two cards get #E3E4E4. These
                        // listeners are set again on each emission that reaches this block, so
                        // they use that emission's paths. An empty path shows the failure drawable
                        // and leaves the strokes unchanged.
                        imgCoin1.clickWithAnimationDebounce {
                            if (coinSnap.pathCoin1 != "") {


                                Glide.with(this@CoinDetailActivity).load(coinSnap.pathCoin1)
                                    .into(
                                        binding.imgCoinShowMax
                                    )

                                cardCoin1.setStrokeColor(Color.parseColor("#FFBD13"))
                                cardCoin2.setStrokeColor(Color.parseColor("#E3E4E4"))
                                cardCoin3.setStrokeColor(Color.parseColor("#E3E4E4"))
                            } else {
                                imgCoinShowMax.setImageResource(R.drawable.coin_is_fails)
                            }
                        }
                        imgCoin2.clickWithAnimationDebounce {
                            if (coinSnap.pathCoin2 != "") {
                                Glide.with(this@CoinDetailActivity).load(coinSnap.pathCoin2)
                                    .into(
                                        binding.imgCoinShowMax
                                    )

                                cardCoin1.setStrokeColor(Color.parseColor("#E3E4E4"))
                                cardCoin2.setStrokeColor(Color.parseColor("#FFBD13"))
                                cardCoin3.setStrokeColor(Color.parseColor("#E3E4E4"))
                            } else {
                                imgCoinShowMax.setImageResource(R.drawable.coin_is_fails)
                            }
                        }
                        imgCoin3.clickWithAnimationDebounce {
                            if (coinSnap.pathCoin3 != "") {
                                Glide.with(this@CoinDetailActivity).load(coinSnap.pathCoin3)
                                    .into(
                                        binding.imgCoinShowMax
                                    )

                                cardCoin1.setStrokeColor(Color.parseColor("#E3E4E4"))
                                cardCoin2.setStrokeColor(Color.parseColor("#E3E4E4"))
                                cardCoin3.setStrokeColor(Color.parseColor("#FFBD13"))
                            } else {
                                imgCoinShowMax.setImageResource(R.drawable.coin_is_fails)
                            }
                        }

                        imgCoinShowMax.clickWithAnimationDebounce {
                            // The snapshot's image list is copied into a new ArrayList before
                            // being passed to the preview screen.
                            val arrImages = ArrayList(coinSnap.arrImageFromApi)

                            showPreview(arrImages)
                        }



                        // Passes the coin id in the dialog's arguments before showing it. The
                        // isAdded check stops a second show while the dialog is already attached,
                        // and tryOrNull absorbs any exception thrown while showing it.
                        viewEditCollection.clickWithAnimationDebounce {
                            tryOrNull {
                                if (collectionDialog.isAdded) return@tryOrNull
                                val args = Bundle()
                                args.putLong(idCoin, coinId)
                                collectionDialog.arguments = args
                                collectionDialog.show(this@CoinDetailActivity)
                            }
                        }



                        // Opens the same dialog instance, with the same arguments, as the edit
                        // entry above.
                        cardViewAddCollection.clickWithAnimationDebounce {
                            tryOrNull {
                                if (collectionDialog.isAdded) return@tryOrNull
                                val args = Bundle()
                                args.putLong(idCoin, coinId)

                                collectionDialog.arguments = args

                                collectionDialog.show(this@CoinDetailActivity)
                            }
                        }



                        viewDownloadCollection.clickWithAnimationDebounce {
                            // Non-upgraded users get one free download; later ones open the purchase screen.
                            if ((!prefs.isUpgraded.get()) && prefs.isFirstDownloadFree.get()) {
                                navigator.startIAP()
                                return@clickWithAnimationDebounce
                            }

                            lifecycleScope.launch {
                                if (!prefs.isFirstDownloadFree.get()) {
                                    // The flag is set before the save is attempted, so the free
                                    // download counts as used even when nothing is saved
                                    // afterwards.
                                    prefs.isFirstDownloadFree.set(true)
                                }


                                val imageView = binding.imgCoinShowMax
                                // The bitmap saved is whatever the large view currently shows,
                                // which is the photo picked with the thumbnails. If the view holds
                                // no drawable, or one that is not a BitmapDrawable, the coroutine
                                // returns without saving or showing any message.
                                val drawable = imageView.drawable ?: return@launch

                                try {
                                    val bitmap = (drawable as? BitmapDrawable)?.bitmap
                                        ?: return@launch

                                    // The file name is the current time in milliseconds, so each
                                    // save creates a new file.
                                    val result = saveBitmapToFile(
                                        this@CoinDetailActivity,
                                        bitmap = bitmap,
                                        folderName = "Gallery",
                                        fileName = "${System.currentTimeMillis()}.jpg"
                                    )

                                    // The save result is false only when saveBitmapToFile catches
                                    // an IOException; in that case no banner appears.
                                    if (!result) return@launch

                                    // Reuses the banner from the add-to-collection notice, shows
                                    // it for 2 s, then hides it again.
                                    tvToastName.text = "Saved to album"
                                    viewShowNotifi.isVisible = true
                                    kotlinx.coroutines.delay(2000)
                                    viewShowNotifi.isVisible = false


                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                    }
                }
            }
        }


        // Runs right after the coroutine is launched, without waiting for it, so back, share,
        // photo and grading work even while the coin is still loading.
        bindClickListeners()
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the folder named folderName inside the
     * public Pictures directory, creating the folder when it does not exist. The result of mkdirs
     * is not checked; if the folder cannot be created, opening the stream fails instead. It
     * returns true once compress and flush finish without an exception, and false only when an
     * IOException is caught. The call site runs it inside lifecycleScope.launch without switching
     * dispatchers, so the compression and file write happen on the main thread.
     */
    fun saveBitmapToFile(
        context: Context,
        bitmap: Bitmap,
        folderName: String,
        fileName: String
    ): Boolean {
        val directory = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            folderName
        )
        if (!directory.exists()) {
            directory.mkdirs()
        }

        val file = File(directory, fileName)
        return try {
            val outputStream: OutputStream = FileOutputStream(file)
            // use closes the stream both after a successful write and when writing throws.
            outputStream.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }


}
