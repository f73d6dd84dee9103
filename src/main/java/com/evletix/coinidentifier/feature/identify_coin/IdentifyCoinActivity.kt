/*
 * Shows the details of one coin named in the launching intent. It starts three identify requests
 * through the view model, plus an image search, and fills the screen from each reply as it
 * arrives. Once every request has finished, it stores one CoinSnap built from the merged results.
 * setUpData drives the main request and waits on the Jobs returned by fetchDataStart, fetchDataEnd
 * and loadCoinImages. Those coroutines write the shared fields (identifyResponse, urlCoin1 to
 * urlCoin3, arrImg) that the stored snap reads, while the handlers from setUpListeners act on
 * coinSnapId, favorite and the image URLs at click time.
 */
package com.evletix.coinidentifier.feature.identify_coin

import android.graphics.Color
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ShareCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import android.util.Log
import com.evletix.coinidentifier.data.api.IdentifyApi
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.evletix.coinidentifier.domain.model.Flag
import com.evletix.coinidentifier.domain.model.IdentifyResponse
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.databinding.ActivityIdentifyCoinBinding
import com.evletix.coinidentifier.common.util.clicks
import com.evletix.coinidentifier.common.ext.showDetectCoin
import com.evletix.coinidentifier.navigation.showGradingCamera
import com.evletix.coinidentifier.navigation.showPreview
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.feature.coin.CoinSubject
import com.evletix.coinidentifier.common.dialog.NotificationSubject
import com.evletix.coinidentifier.common.svg.SvgPathHolder
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.common.util.detectNumbers
import com.evletix.coinidentifier.common.util.isNetworkAvailable
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.common.util.loadSvg
import com.evletix.coinidentifier.util.readJsonFromAssets
import com.evletix.coinidentifier.common.utils.tryOrNull
import java.util.Locale

class IdentifyCoinActivity :
    Hilt_IdentifyCoinActivity<ActivityIdentifyCoinBinding>(ActivityIdentifyCoinBinding::inflate) {
    /**
     * Starts as -1, is replaced by the intent extra (1 when the extra is absent), and is
     * overwritten with coinSnapId in the add-to-collection handler just before it is passed to
     * addCoinInCollection.
     */
    private var coinIdExtra = -1L
    internal var coinSnapId: Long = 0L

    @Inject
    lateinit var apiImpl: IdentifyApi
    /**
     * Shared merge target for the two secondary replies. fetchDataStart replaces the whole object,
     * while fetchDataEnd writes only interestingFacts and hasCurrency, so both sets of fields
     * survive whichever order the replies arrive in. setUpData reads it only after joinAll.
     */
    private var identifyResponse = IdentifyResponse()
    /**
     * Written by findFlagUrl during setUpData and saved as flagData; it stays empty when no flag
     * entry matches.
     */
    private var flagSvgUrl: String = ""

    @Inject
    lateinit var googleCustomSearch: GoogleCustomSearch
    /**
     * Set from the intent in onCreateView before any request starts; each request and the image
     * search use it, and the three identify requests append " coin" to it.
     */
    var nameCoinRequest: String = ""
    /**
     * urlCoin1 to urlCoin3 hold the first three search results in order. Any slot beyond the
     * number of results stays empty, and the thumbnail handler for an empty slot does nothing.
     */
    var urlCoin1: String = ""
    var urlCoin2: String = ""
    var urlCoin3: String = ""
    /**
     * Every URL the image search returned, not only the three shown as thumbnails; it goes to the
     * preview screen and into the stored snap, and stays empty when the search yields null.
     */
    var arrImg: List<String> = emptyList()
    /**
     * Assigned in onCreateView before setUpData runs, whose coroutine joins it; reading it before
     * that assignment would throw for an uninitialised lateinit.
     */
    private lateinit var imagesLoaded: Job
    /**
     * Flipped by the heart button; whatever it holds when the snap is built is stored as isFav.
     */
    private var favorite: Boolean = false
    /**
     * The country text shown on screen and stored as countryName; every name containing "United
     * States" is shortened to exactly that phrase.
     */
    var formatCountry: String = ""
    /**
     * Stays 0f unless the reference price text yields at least one number.
     */
    private var referencePriceValue: Float = 0f
    private var typeData = false
    /**
     * The view model supplies the three suspending identify requests used by setUpData,
     * fetchDataStart and fetchDataEnd.
     */
    private val viewModel: IdentifyCoinViewModel by viewModels()

    @Inject
    lateinit var coinCollectionService: CoinCollectionRepository
    /**
     * Each subject belongs to this screen and is created on first use.
     */
    internal val collectionSubject: CollectionSubject by lazy {
        CollectionSubject()
    }
    internal val notificationSubject: NotificationSubject by lazy {
        NotificationSubject()
    }
    internal val coinSubject: CoinSubject by lazy {
        CoinSubject()
    }

    /**
     * Keys for the extras of the launching intent; onCreateView reads typeLoadData, idCoin and
     * nameCoin.
     */
    companion object {
        const val typeLoadData = "TYPE_DATA"
        const val idCoin = "ID_COIN"
        const val nameCoin = "NAME_COIN"
        const val urlCoin1 = "URL_COIN1"
        const val urlCoin2 = "URL_COIN2"
        const val urlCoin3 = "URL_COIN3"
    }

    /**
     * Order matters here. nameCoinRequest must be set before loadCoinImages and setUpData use it,
     * and imagesLoaded must be assigned before setUpData, whose coroutine joins it. Because
     * Dispatchers.Main posts the setUpData body instead of running it inline, setUpListeners
     * finishes registering before that body starts.
     */
    override fun onCreateView() {
        super.onCreateView()
        lightStatusBar()
        lightNavigationBar()
        // Both system bars are painted white.
        window.statusBarColor = Color.parseColor("#FFFFFF")
        window.navigationBarColor = Color.parseColor("#FFFFFF")
        typeData = intent.getBooleanExtra(typeLoadData, false)
        // The fallback is 1 when the extra is missing; the add-to-collection handler later
        // replaces the value.
        coinIdExtra = intent.getLongExtra(idCoin, 1)
        // getStringExtra returns null for a missing extra, and toString() then turns it into the
        // four-letter text "null", so this field holds a non-null String either way.
        nameCoinRequest = intent.getStringExtra(nameCoin).toString()
        imagesLoaded = loadCoinImages(nameCoinRequest)
        // The ad view is hidden on this screen.
        hideAd()
        setUpData()
        setUpListeners()
        binding.imgMenu.isVisible = false
    }

    /**
     * Runs the main identify request and saves the result. Without a network, it shows a toast and
     * returns before anything else is requested or saved. On a reply that is missing or
     * incomplete, it shows a toast and goes back instead of saving. Every path that gets past the
     * network check ends by attaching the add-to-collection handler.
     */
    private fun setUpData() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The image search launched in onCreateView has already started and keeps running even
            // when this check fails.
            if (!isNetworkAvailable(this@IdentifyCoinActivity)) {
                Toast.makeText(
                    this@IdentifyCoinActivity,
                    "No internet connection, please try again",
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }
            if (nameCoinRequest == null) return@launch
            // Both calls only launch their own coroutines on Main and return at once. They start
            // once this coroutine suspends in requestIdentify, so the three requests complete in
            // any order; the coin is saved once all of them and the image search have answered.
            val dataStart = fetchDataStart()
            val dataEnd = fetchDataEnd()
            // The call suspends here, which lets the coroutines of fetchDataStart, fetchDataEnd
            // and loadCoinImages run on the main thread while this reply is awaited.
            val jsonDataCoinIdentify = viewModel.requestIdentify("$nameCoinRequest coin")
            debugLogs("jsonDataCoinIdentify: $jsonDataCoinIdentify")
            // A null result, from an absent reply or JSON that does not parse as IdentifyResponse,
            // leads to the outer else: a toast and a back press.
            val resultCoinIdentify = identifyResponseOf(jsonDataCoinIdentify)
            if (resultCoinIdentify != null) {
                val referencePriceStr = resultCoinIdentify.referencePrice
                val yearStr = resultCoinIdentify.year
                val varietyStr = resultCoinIdentify.variety
                val denominationStr = resultCoinIdentify.denomination
                val meltPriceStr = resultCoinIdentify.meltPrice
                val thicknessStr = resultCoinIdentify.thickness
                val edgeStr = resultCoinIdentify.edge
                val valueCoinStr = resultCoinIdentify.valueCoin
                val gradeStr = resultCoinIdentify.grade
                val noteCoinStr = resultCoinIdentify.noteCoin
                val diameterStr = resultCoinIdentify.diameter
                val weightStr = resultCoinIdentify.weight
                val mintageStr = resultCoinIdentify.mintage
                val compositionStr = resultCoinIdentify.composition
                val designerStr = resultCoinIdentify.designer
                val krauseNumberStr = resultCoinIdentify.krauseNumber
                val obverseStr = resultCoinIdentify.obverse
                val reverseStr = resultCoinIdentify.reverse
                val isoStr = resultCoinIdentify.iso
                val countryStr = resultCoinIdentify.country

                // Every field listed must be non-null to show and save the coin; denomination,
                // valueCoin, grade and noteCoin are not checked here. If any checked field is
                // null, the toast is shown and nothing is stored.
                if (referencePriceStr != null && yearStr != null && varietyStr != null && meltPriceStr != null &&
                    thicknessStr != null && edgeStr != null && diameterStr != null && obverseStr != null &&
                    reverseStr != null && isoStr != null && countryStr != null &&
                    weightStr != null &&
                    mintageStr != null &&
                    compositionStr != null &&
                    krauseNumberStr != null &&
                    designerStr != null
                ) {
                    with(binding) {
                        nameCoinInfinity.text = intent.getStringExtra(nameCoin)
                        // currencyCode is used as a multiplier through toFloat(), which throws
                        // NumberFormatException when the stored text is not a number.
                        val currencyCode: String = prefs.codeCurrency.get()
                        val currencySymbol: String = prefs.valueCurrency.get()

                        // For example, "United States of America" becomes "United States", while
                        // "Canada" is shown unchanged.
                        formatCountry =
                            if (!countryStr.contains("United States")) countryStr else "United States"
                        textNationCoin.text = formatCountry

                        if (referencePriceStr.isNotEmpty()) {
                            // Each number found in the price text is scaled by currencyCode. For
                            // example, numbers [10, 20] with code "1.5" give 15.0 and 30.0, shown
                            // as a range, and referencePriceValue becomes 15.0. With no number
                            // found, the field shows "--".
                            val numbers = detectNumbers(referencePriceStr)
                            if (numbers.isNotEmpty()) {
                                val referencePrice1 =
                                    (numbers.first() * currencyCode.toFloat())
                                // With exactly one number, that number alone is shown and
                                // kept as referencePriceValue.
                                if (numbers.size > 1) {
                                    val referencePrice2 =
                                        (numbers[1] * currencyCode.toFloat())
                                    // The first value is kept unless it is not positive. For
                                    // example, numbers [0, 5] with code "2" give 0.0 and 10.0, so
                                    // referencePriceValue becomes 10.0, while the text still shows
                                    // both values.
                                    referencePriceValue = if (referencePrice1 > 0) {
                                        referencePrice1
                                    } else referencePrice2
                                    textReferencePrice.text =
                                        "$currencySymbol$referencePrice1-$currencySymbol $referencePrice2"
                                } else {
                                    referencePriceValue = referencePrice1
                                    textReferencePrice.text = "$currencySymbol$referencePrice1"
                                }
                            } else {
                                textReferencePrice.text = "--"
                            }
                        } else {
                            textReferencePrice.text = "--"
                        }

                        // Only these two exact spellings are replaced by "--"; any other text,
                        // such as "Not Available", is shown as is.
                        if (designerStr != "N/A" && designerStr != "Not available") {
                            dataDesigner.text = designerStr
                        } else {
                            dataDesigner.text = "--"
                        }

                        // Only these three exact placeholder spellings are shown as "--".
                        if (mintageStr == "Not available" || mintageStr == "N/A" || mintageStr == "Not Available") {
                            dataMintage.text = "--"
                        } else {
                            dataMintage.text = mintageStr
                        }

                        textWeight.text = weightStr

                        textThickness.text = thicknessStr

                        // An edge text longer than 10 characters is limited to two lines ending in
                        // an ellipsis; a shorter one keeps the layout's own line settings.
                        // fetchDataStart also writes textEdge, so the screen shows whichever reply
                        // was applied last.
                        if (edgeStr.length > 10) {
                            textEdge.maxLines = 2
                            textEdge.ellipsize = TextUtils.TruncateAt.END
                            textEdge.text = edgeStr
                        } else {
                            textEdge.text = edgeStr
                        }

                        dataObverse.text = obverseStr

                        dataReverse.text = reverseStr

                        if (compositionStr == "Not available" || compositionStr == "N/A" || compositionStr == "Not Available") {
                            dataComposition.text = "--"
                        } else {
                            dataComposition.text = compositionStr
                        }

                        when {
                            // The length test comes first, so any variety longer than 15
                            // characters shows "--" even when it is real text; for example "1921-D
                            // Denver mint" (18 characters) is dashed. Shorter texts are dashed
                            // only when they equal one of the listed placeholders.
                            varietyStr.length > 15 -> {
                                dataVariety.text = "--"
                            }

                            else -> {
                                when (varietyStr) {
                                    "Not available", "Not Available" ->
                                        dataVariety.text = "--"

                                    "N/A" ->
                                        dataVariety.text = "--"

                                    "year of coin + mint mark(if any)" ->
                                        dataVariety.text = "--"

                                    "year of coin + mint mark(if anyn't not display)" ->
                                        dataVariety.text = "--"

                                    "Year of coin + mint mark(if any, not displayed)" ->
                                        dataVariety.text = "--"

                                    else -> dataVariety.text = varietyStr
                                }
                            }
                        }

                        // Only the exact text "N/A" is dashed; other placeholders are shown as
                        // they arrive.
                        if (yearStr == "N/A") {
                            dataYear.text = "--"
                        } else {
                            dataYear.text = yearStr
                        }


                        // findFlagUrl parses the flag asset on this coroutine's main thread and
                        // returns "" when no entry matches.
                        flagSvgUrl = findFlagUrl(isoStr, countryStr)
                        loadSvg(binding.imgFlag, flagSvgUrl)

                        // identifyResponse holds what fetchDataStart and fetchDataEnd stored (or
                        // the IdentifyResponse() defaults for a request that failed).
                        joinAll(dataStart, dataEnd, imagesLoaded)
                        // The snap mixes two sources. Edge, price, thickness, diameter, weight,
                        // composition, obverse, reverse, valueCoin and grade come from the main
                        // reply. Year, denomination, designer, krauseNumber and similar fields
                        // come from identifyResponse, the merged start and end replies. price
                        // keeps the raw text, while currencyPrice holds the scaled number.
                        val idSnapCoin = coinCollectionService.addCoinSnap(
                            CoinSnap(
                                nameCoin = nameCoinRequest,
                                krauseNumber = identifyResponse.krauseNumber,
                                country = identifyResponse.country,
                                codeCountry = identifyResponse.codeCountry,
                                denomination = identifyResponse.denomination,
                                year = identifyResponse.year,
                                period = identifyResponse.period,
                                coinType = identifyResponse.coinType,
                                shape = identifyResponse.shape,
                                edge = edgeStr,
                                designDate = identifyResponse.designDate,
                                designer = identifyResponse.designer,
                                valueCoin = valueCoinStr,
                                grade = gradeStr,
                                noteCoin = identifyResponse.noteCoin,
                                pathCoin1 = urlCoin1,
                                pathCoin2 = urlCoin2,
                                pathCoin3 = urlCoin3,
                                price = referencePriceStr,
                                thickness = thicknessStr,
                                diameter = diameterStr,
                                weight = weightStr,
                                composition = compositionStr,
                                obverse = obverseStr,
                                reverse = reverseStr,
                                isFav = favorite,
                                nameCustomSet = "",
                                flagData = flagSvgUrl,
                                countryName = formatCountry,
                                isIdentified = true,
                                arrImageFromApi = arrImg,
                                currencyPrice = referencePriceValue,
                                interestingFacts = identifyResponse.interestingFacts,
                                hasCurrency = identifyResponse.hasCurrency
                            )
                        )
                        // Until this assignment coinSnapId keeps its initial 0, which no stored coin
                        // has. The favourite toggle and the add-to-collection handler both use it.
                        coinSnapId = idSnapCoin
                    }
                } else {
                    // The content check failed, so nothing is stored and coinSnapId stays 0.
                    Toast.makeText(
                        this@IdentifyCoinActivity,
                        "Fail Loading content result , Try again !!",
                        Toast.LENGTH_SHORT
                    ).show()
                    onBackPressed()
                }
            } else {
                Toast.makeText(
                    this@IdentifyCoinActivity,
                    "Fail Loading result , Try again !!",
                    Toast.LENGTH_SHORT
                ).show()
                onBackPressed()
            }
            // This handler is attached on the success path and on both failure paths. It reads
            // coinSnapId only when clicked, so it uses whatever id the save produced.
            binding.cardViewAddCollection.clickWithAnimationDebounce {
                // Uses the default collection when one exists; otherwise the collection dialog is
                // shown and no coin is added here.
                coinIdExtra = coinSnapId
                val collection = coinCollectionService.getDefaultCollection()
                if (collection != null) {
                    coinCollectionService.addCoinInCollection(
                        coinIdExtra,
                        collectionId = collection.id
                    )
                } else {
                    showCollectionDialog { }
                }
            }
        }
    }

    /**
     * Registers the click handlers and the subject callbacks. Each handler reads the shared fields
     * (urlCoin1 to urlCoin3, arrImg, favorite, coinSnapId) when it fires, not when it is
     * registered, so it sees values written later by setUpData and loadCoinImages.
     */
    private fun setUpListeners() {
        with(binding) {
            imgBack.clicks {
                onBackPressed()
            }
            // Registers on this screen's subject. When it fires, the button is relabelled
            // and given a new click handler that opens the matching set.
            collectionSubject.setSubjectNotificationAddCollection { collectionId, namesSet ->
                textAllCollection.text = "View collection"
                cardViewAddCollection.clickWithAnimationDebounce {
                    lifecycleScope.launch {
                        val collectionSetDetails =
                            coinCollectionService.getAllDetailCollections()
                        val itemSelect =
                            if (namesSet.isEmpty()) {
                                // An empty namesSet picks the last set flagged isFromCreateBtn;
                                // otherwise the last set whose nameSet equals namesSet is picked.
                                // last throws NoSuchElementException when nothing matches.
                                collectionSetDetails.last {
                                    it.isFromCreateBtn
                                }
                            } else {
                                collectionSetDetails.last {
                                    it.nameSet == namesSet
                                }
                            }

                        // An empty coin list is passed as null. showDetailCollection looks the set
                        // up again by name, so two sets sharing a name resolve to the last one.
                        val coinDetails = itemSelect.coinIds
                        showDetailCollection(
                            itemName = itemSelect.nameSet,
                            itemCoins = if (coinDetails.isEmpty()) {
                                null
                            } else coinDetails.toList()
                        ) {}
                    }
                }
            }

            // Shows this thumbnail's image in the large view and gives its card the highlight
            // stroke, with the other two reset to the neutral stroke. All three keep width 2.
            // Nothing happens while the slot's URL is still empty. The next two handlers do the
            // same for slots 2 and 3.
            imgCoin1.clickWithAnimationDebounce {
                if (urlCoin1.isNotEmpty()) {
                    Glide.with(this@IdentifyCoinActivity)
                        .load(urlCoin1)
                        .placeholder(R.drawable.coin_is_fails)
                        .error(R.drawable.coin_is_fails)
                        .into(imgCoinShowMax)
                    cardCoin1.strokeColor = Color.parseColor("#FFBD13")
                    cardCoin2.strokeColor = Color.parseColor("#E3E4E4")
                    cardCoin3.strokeColor = Color.parseColor("#E3E4E4")
                    cardCoin1.strokeWidth = 2
                    cardCoin2.strokeWidth = 2
                    cardCoin3.strokeWidth = 2
                }
            }
            imgCoin2.clickWithAnimationDebounce {
                if (urlCoin2.isNotEmpty()) {
                    Glide.with(this@IdentifyCoinActivity)
                        .load(urlCoin2)
                        .placeholder(R.drawable.coin_is_fails)
                        .error(R.drawable.coin_is_fails)
                        .into(imgCoinShowMax)
                    cardCoin1.strokeColor = Color.parseColor("#E3E4E4")
                    cardCoin2.strokeColor = Color.parseColor("#FFBD13")
                    cardCoin3.strokeColor = Color.parseColor("#E3E4E4")
                    cardCoin1.strokeWidth = 2
                    cardCoin2.strokeWidth = 2
                    cardCoin3.strokeWidth = 2
                }
            }
            imgCoin3.clickWithAnimationDebounce {
                if (urlCoin3.isNotEmpty()) {
                    Glide.with(this@IdentifyCoinActivity)
                        .load(urlCoin3)
                        .placeholder(R.drawable.coin_is_fails)
                        .error(R.drawable.coin_is_fails)
                        .into(imgCoinShowMax)
                    cardCoin1.strokeColor = Color.parseColor("#E3E4E4")
                    cardCoin2.strokeColor = Color.parseColor("#E3E4E4")
                    cardCoin3.strokeColor = Color.parseColor("#FFBD13")
                    cardCoin1.strokeWidth = 2
                    cardCoin2.strokeWidth = 2
                    cardCoin3.strokeWidth = 2
                }
            }
            // Flips the icon, the local flag and the stored wish-list flag for coinSnapId
            // together. A toggle made before the snap is saved is still carried into the snap
            // through isFav.
            imgAddFav.clickWithAnimationDebounce {
                if (favorite) {
                    binding.imgAddFav.setImageResource(R.drawable.ic_heart)
                    favorite = false
                    coinCollectionService.updateWishListCoin(coinSnapId, false)
                } else {
                    binding.imgAddFav.setImageResource(R.drawable.ic_heart_red)
                    favorite = true
                    coinCollectionService.updateWishListCoin(coinSnapId, true)
                }
            }
            // Opens the system chooser to share plain text built from this app's package name.
            imgShare.clickWithAnimationDebounce {
                ShareCompat.IntentBuilder(this@IdentifyCoinActivity)
                    .setType("text/plain")
                    .setChooserTitle("Coin Identifier Scanner")
                    .setText("https://play.google.com/store/apps/details?id=$packageName")
                    .startChooser()
            }
            imgCamera.clickWithAnimationDebounce {
                showDetectCoin()
            }
            imgMenu.clickWithAnimationDebounce {
                tryOrNull {
                    showMenuDialog { }
                }
            }

            // For CODE_REPORT, the submit dialog is shown, and tabGrading then gets a handler that
            // opens the grading camera without the finish() callback used by the handler set
            // below. Any other code flashes the notification button, launched on lifecycleScope
            // because that call suspends.
            notificationSubject.setSubjectNotification {
                if (it == NotificationSubject.CODE_REPORT) {
                    tryOrNull {
                        showSubmitDialog {
                            tabGrading.clickWithAnimationDebounce {
                                showGradingCamera()
                            }
                        }
                    }
                } else
                    lifecycleScope.launch {
                        flashNotificationBtn()
                    }
            }

            // addNotificationBtn suspends, so it runs in its own lifecycleScope coroutine.
            collectionSubject.setSubjectNotificationIsAdd {
                lifecycleScope.launch {
                    addNotificationBtn()
                }
            }

            // The preview receives a copy of every search URL, including those beyond the three
            // thumbnails.
            imgCoinShowMax.clickWithAnimationDebounce {
                showPreview(ArrayList(arrImg))
            }
            // The callback closes this screen once the grading camera has been started.
            tabGrading.clickWithAnimationDebounce {
                showGradingCamera {
                    finish()
                }
            }
        }
    }

    /**
     * Returns the search Job, which setUpData joins before saving so that arrImg and the three
     * URLs reach the snap. Card visibility follows the result count: with 2 URLs, cards 1 and 2
     * show, card 3 is hidden and urlCoin3 stays empty. The first URL also fills the large view,
     * and URLs past the third go only into arrImg.
     */
    private fun loadCoinImages(nameCoinRequest: String) =
        lifecycleScope.launch {
            val imageUrls = googleCustomSearch.takeImages(nameCoinRequest)
            if (imageUrls != null) {
                arrImg = imageUrls
                binding.cardCoin1.isVisible = imageUrls.isNotEmpty()
                binding.cardCoin2.isVisible = imageUrls.size > 1
                binding.cardCoin3.isVisible = imageUrls.size > 2
                imageUrls.forEachIndexed { index, url ->
                    when (index) {
                        0 -> {
                            Glide.with(this@IdentifyCoinActivity)
                                .load(url)
                                .error(R.drawable.coin_is_fails)
                                .into(binding.imgCoinShowMax)
                            Glide.with(this@IdentifyCoinActivity)
                                .load(url)
                                .error(R.drawable.coin_is_fails)
                                .into(binding.imgCoin1)
                            urlCoin1 = url
                        }

                        1 -> {
                            Glide.with(this@IdentifyCoinActivity)
                                .load(url)
                                .error(R.drawable.coin_is_fails)
                                .into(binding.imgCoin2)
                            urlCoin2 = url
                        }

                        2 -> {
                            Glide.with(this@IdentifyCoinActivity)
                                .load(url)
                                .error(R.drawable.coin_is_fails)
                                .into(binding.imgCoin3)
                            urlCoin3 = url
                        }
                    }
                }
            } else {
                // A null search result hides all three cards and leaves arrImg and the URLs empty.
                launch(Dispatchers.Main) {
                    binding.cardCoin1.isVisible = false
                    binding.cardCoin2.isVisible = false
                    binding.cardCoin3.isVisible = false
                }
            }
        }

    /** The reply [json] as an IdentifyResponse; null when there is none or it isn't that JSON. */
    private fun identifyResponseOf(json: String?): IdentifyResponse? =
        tryOrNull { Gson().fromJson(json, IdentifyResponse::class.java) }

    /**
     * Returns its Job for setUpData to join. On success, it replaces identifyResponse, reveals the
     * first data block and stops its shimmer. On a missing or unparsable reply, it changes
     * nothing, so the shimmer keeps running and identifyResponse keeps its previous values.
     */
    fun fetchDataStart() =
        lifecycleScope.launch(Dispatchers.Main) {
            val jsonDataStart = viewModel.requestIdentifyStart("$nameCoinRequest coin")
            debugLogs("jsonDataStart: $jsonDataStart")
            val resultCoinIdentify = identifyResponseOf(jsonDataStart)
            if (resultCoinIdentify != null) {
                debugLogs("fetchDataStart: $resultCoinIdentify")
                // Keeps interestingFacts and hasCurrency that fetchDataEnd may have merged first.
                resultCoinIdentify.interestingFacts = identifyResponse.interestingFacts
                resultCoinIdentify.hasCurrency = identifyResponse.hasCurrency
                identifyResponse = resultCoinIdentify
                binding.layoutDataFirst.isVisible = true
                binding.shimmerDataFirst.stopShimmer()
                // The three placeholder spellings of the Krause number are shown as "--".
                if (resultCoinIdentify.krauseNumber != "N/A" && resultCoinIdentify.krauseNumber != "Not available" && resultCoinIdentify.krauseNumber != "Not Available") {
                    binding.textKrauseNumber.text = resultCoinIdentify.krauseNumber
                } else binding.textKrauseNumber.text = "--"

                binding.textCountry.text = resultCoinIdentify.country
                binding.textDenomination.text = resultCoinIdentify.denomination
                // Years longer than four characters are cut to their first four; for example
                // "1921-1935" shows "1921", while "1964" is shown whole.
                binding.textYearsOfMinting.text =
                    if (resultCoinIdentify.year.isNotEmpty() && resultCoinIdentify.year.length > 4)
                        resultCoinIdentify.year.substring(0, 4)
                    else resultCoinIdentify.year
                binding.textPeriod.text = resultCoinIdentify.period
                binding.textCoinType.text = resultCoinIdentify.coinType
                binding.textShape.text = resultCoinIdentify.shape
                // setUpData also writes textEdge, with its own length-based line limit.
                binding.textEdge.text = resultCoinIdentify.edge
                binding.textDesignDate.text = resultCoinIdentify.designDate
                binding.textDesigner.text = resultCoinIdentify.designer

            }
        }

    /**
     * Returns its Job for setUpData to join. It copies only interestingFacts and hasCurrency into
     * identifyResponse, so the other fields stay as fetchDataStart set them. When it finishes
     * first, fetchDataStart carries these two fields over.
     */
    fun fetchDataEnd() =
        lifecycleScope.launch(Dispatchers.Main) {
            val jsonDataEnd = viewModel.requestIdentifyEnd("$nameCoinRequest coin")
            val resultCoinIdentify = identifyResponseOf(jsonDataEnd)
            if (resultCoinIdentify != null) {
                identifyResponse.interestingFacts = resultCoinIdentify.interestingFacts
                identifyResponse.hasCurrency = resultCoinIdentify.hasCurrency
                binding.textInterestingFacts.text = resultCoinIdentify.interestingFacts
                // The map is shown only when the reply lists at least one country code.
                binding.viewMap.isVisible = resultCoinIdentify.hasCurrency.isNotEmpty()
                if (resultCoinIdentify.hasCurrency.isNotEmpty()) {
                    val imageLoader =
                        SvgPathHolder(
                            this@IdentifyCoinActivity,
                            R.drawable.world_map_min,
                            binding.map
                        )
                    val fillColor: Int = Color.parseColor("#FF7F55")
                    // Every code in hasCurrency is filled with the same colour on a new
                    // SvgPathHolder built over the world map, with one tryOrNull call per code.
                    resultCoinIdentify.hasCurrency.forEach {
                        tryOrNull {
                            imageLoader.fillPathWithCountryCode(it, fillColor)
                        }
                    }
                }
            }
        }

    // The last flag in flag.json whose code matches the ISO code or whose country matches wins.
    private fun findFlagUrl(dataIso: String, dataCountry: String): String {
        // The asset is read and parsed again on each call.
        val json = readJsonFromAssets("flag.json")
        val flags: Array<Flag> = Gson().fromJson(json, Array<Flag>::class.java)
        var flagUrl = ""
        for (flag in flags.toList()) {
            // An entry matches when its code equals the ISO code lowercased with the default
            // locale, or when its country equals dataCountry exactly. For example, iso "US" is
            // compared as "us". Later matches overwrite earlier ones, and "" is returned when none
            // match.
            if (flag.code != dataIso.lowercase(Locale.getDefault()) && flag.country != dataCountry) {
                continue
            }
            flagUrl = flag.flag
        }
        return flagUrl
    }

    /**
     * Every debug message goes out under the single tag IdentifyCoinActivity.
     */
    private fun debugLogs(message: String) {
        Log.d("IdentifyCoinActivity", message)
    }

    /**
     * Invokes the action object at once, then calls onShown right after that call returns, not
     * when the dialog closes; showMenuDialog and showSubmitDialog follow the same pattern.
     */
    private fun showCollectionDialog(onShown: () -> Unit) {
        ShowCollectionDialogAction(this)()
        onShown()
    }

    private fun showMenuDialog(onShown: () -> Unit) {
        ShowMenuDialogAction(this)()
        onShown()
    }

    /**
     * Unlike the other two dialogs, this one is also handed the binding.
     */
    private fun showSubmitDialog(onShown: () -> Unit) {
        ShowSubmitDialogAction(this, binding)()
        onShown()
    }

    /**
     * Suspending wrappers over the notification animations, which is why the listeners launch them
     * in lifecycleScope.
     */
    private suspend fun flashNotificationBtn() {
        flashNotification(binding)
    }

    private suspend fun addNotificationBtn() {
        addCollectionNotification(binding)
    }

    /** Opens the custom set called [itemName] (the last of that name, as the caller picks it). */
    private fun showDetailCollection(itemName: String, itemCoins: List<*>?, onOpened: () -> Unit) {
        // last throws NoSuchElementException when no set has this name; the itemCoins argument
        // plays no part in the lookup.
        val set = coinCollectionService.getAllDetailCollections().last { it.nameSet == itemName }
        ShowDetailSetAction(this, set.id, itemName)()
        onOpened()
    }

    /**
     * The ad container is hidden.
     */
    private fun hideAd() {
        binding.viewAd.isVisible = false
    }
}
