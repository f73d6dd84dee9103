/*
 * Shows the details of an identified coin and stores them as a collection record. The result
 * arrives in two halves placed in the shared AppConfig. loadStartData and loadEndData each poll it
 * every 100 ms, fill the views once their half appears, then stop polling and save.
 * saveStartCoinData inserts the record and sets coinSnapId; saveEndCoinData and saveCoinImage keep
 * waiting and retrying until that id is positive, then update the same row. onDestroy clears both
 * halves from the config, so a later instance polls for fresh results instead of reading old ones.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import com.evletix.coinidentifier.common.adapter.ImageAdapter
import com.evletix.coinidentifier.common.adapter.InfoAdapter
import android.content.Intent
import android.graphics.Color
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.app.ShareCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.evletix.coinidentifier.domain.model.Flag
import com.evletix.coinidentifier.domain.model.IdentifyAdvancedCoinCase1
import com.evletix.coinidentifier.domain.model.IdentifyAdvancedCoinCase2
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.uber.autodispose.android.lifecycle.autoDispose
import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.databinding.ActivityBinding
import com.evletix.coinidentifier.feature.coin.CoinSubject
import com.evletix.coinidentifier.common.dialog.NotificationSubject
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.common.util.detectNumbers
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.util.makeToast
import com.evletix.coinidentifier.util.readJsonFromAssets
import com.evletix.coinidentifier.common.util.statusHeight
import com.evletix.coinidentifier.common.util.transparent
import com.evletix.coinidentifier.common.utils.tryOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.evletix.coinidentifier.navigation.showChatBot
import com.evletix.coinidentifier.common.ext.showDetectCoin
import com.evletix.coinidentifier.navigation.showPreview
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.evletix.coinidentifier.common.svg.SvgPathHolder
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class IdentifyCoinActivity2 : Hilt_IdentifyCoinActivity2<ActivityBinding>(ActivityBinding::inflate) {

    @Inject
    lateinit var googleCustomSearch: GoogleCustomSearch

    @Inject
    lateinit var coinSnapDao: CoinCollectionRepository

    @Inject
    lateinit var config: AppConfig

    /**
     * Is -1 when the "idSet" extra is absent. saveStartCoinData and the set-name lookup treat -1
     * as "no set chosen".
     */
    internal val idSet by lazy { intent.getLongExtra("idSet", -1) }

    /**
     * Calling toString on a missing extra gives the text "null", so name is never a Kotlin null.
     * It is used as the title, the first image search query and the spoken text.
     */
    private val name by lazy { intent.getStringExtra(NameData).toString() }

    /**
     * Holds the last collection sheet, so a second click while that sheet is still added does
     * nothing.
     */
    private var detectCoinDialog: CollectionSubject? = null

    @Inject
    lateinit var imageAdapter: ImageAdapter

    @Inject
    lateinit var infoAdapter: InfoAdapter

    /**
     * Each poll keeps its own handle so it can stop as soon as its half of the result arrives, not
     * only at ON_DESTROY.
     */
    private var dataFirstSubscription: io.reactivex.disposables.Disposable? = null
    private var dataEndSubscription: io.reactivex.disposables.Disposable? = null

    /**
     * Disposes the poll and clears the handle. A second call is then a no-op because the field is
     * null.
     */
    fun disposeEndSubscription() {
        dataEndSubscription?.dispose()
        dataEndSubscription = null
    }

    /**
     * Filled once by the start poll. saveStartCoinData reads it to build the record, and
     * showCollectionSheet reads its country name for the image search.
     */
    internal var startCoinInfo: IdentifyAdvancedCoinCase1? = null

    /**
     * Filled once by the end poll. saveEndCoinData copies it before its delayed coroutine runs.
     */
    internal var endCoinInfo: IdentifyAdvancedCoinCase2? = null

    /**
     * Toggled by the heart button. It is also read when the collection sheet returns, to mark the
     * chosen coin as wished for.
     */
    var isFavorite = false
    var isSaving = false
    var isNavigating = false

    /**
     * Comes from the "TYPE_DATA" extra. It picks which branch of the collection sheet callback
     * runs.
     */
    var isTypeData = false

    /**
     * Is -1 when no ID_COIN extra was passed. When it is set, closing through result code 2 first
     * calls updateCoinInSetResult with it.
     */
    private var idCoinExtra = -1L

    /**
     * Stays empty until findFlagUrl finds a match. It is stored in the record as flagData.
     */
    internal var flagUrl: String = ""

    /**
     * Stays 0 until the insert in saveStartCoinData returns the row id. The end save, the image
     * save and the favourite toggle all use this id, and the first two wait for it to become
     * positive.
     */
    internal var coinSnapId: Long = 0

    /**
     * Is set only when the price text holds at least two numbers. It takes the converted minimum
     * if that is above zero, otherwise the converted maximum.
     */
    private var priceMultiplier: Float = 0f

    fun disposeStartSubscription() {
        dataFirstSubscription?.dispose()
        dataFirstSubscription = null
    }

    /**
     * Both polls run independently, so the two halves may arrive in either order.
     */
    private fun loadCoinData() {
        loadStartData()
        loadEndData()
    }

    /**
     * imageUrls holds the full search result for the preview screen and the record. savedImageUrls
     * supplies the two thumbnail clicks and the first three entries become pathCoin1 to pathCoin3.
     */
    internal var imageUrls: List<String> = listOf()
    internal val savedImageUrls = mutableListOf<String>()

    /**
     * Lazy, so every later show or bind call reuses the same instance.
     */
    internal val notificationView by lazy { NotificationSubject() }
    internal val previewView by lazy { CoinSubject() }

    // Polls every 100 ms until the config holds the second part of the identification result
    private fun loadEndData() {
        // interval(0, …) fires its first tick at once. observeOn puts each tick on the main thread
        // so views can be touched. autoDispose ends the poll at ON_DESTROY if the data never
        // arrives.
        dataEndSubscription = io.reactivex.Observable.interval(0, 100, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .autoDispose(this@IdentifyCoinActivity2, Lifecycle.Event.ON_DESTROY)
            .subscribe({
                // While the config has no second half yet, the tick is skipped and polling
                // continues.
                val dataCoinInfoEnd = config.dataCoinInfoEnd ?: return@subscribe
                // Disposed before any work, so a later tick cannot fill the views or save the data
                // a second time.
                disposeEndSubscription()
                endCoinInfo = dataCoinInfoEnd
                binding.apply {
                    // Both a null and an empty value show "Unknown".
                    dataComposition.text = dataCoinInfoEnd.info?.composition?.ifEmpty { "Unknown" } ?: "Unknown"
                    dataObverse.text =
                        dataCoinInfoEnd.info?.lettering?.obverse?.joinToString(", ") { it }?.ifEmpty { "---" }
                            ?: "---"
                    dataReverse.text =
                        dataCoinInfoEnd.info?.lettering?.reverse?.joinToString(", ") { it }?.ifEmpty { "---" }
                            ?: "---"
                    interestingFacts.text = dataCoinInfoEnd.interestingFacts?.ifEmpty { "Unknown" } ?: "Unknown"
                    // codeCurrency is turned into a float with toFloat and multiplies each price.
                    // valueCurrency is placed in front of the numbers as the symbol.
                    val currency = prefs.codeCurrency.get()
                    val symbol = prefs.valueCurrency.get()
                    // The result is a range when both ends exist, for example minPrice 10 and
                    // maxPrice 20 give "10 - 20". When only one end exists, that end is shown
                    // alone, and when neither exists the text is "Unknown".
                    val priceText = dataCoinInfoEnd.referencePrice?.let {
                        when {
                            it.minPrice != null && it.maxPrice != null -> "${it.minPrice} - ${it.maxPrice}"
                            it.minPrice != null -> it.minPrice
                            it.maxPrice != null -> it.maxPrice
                            else -> "Unknown"
                        }
                    } ?: "Unknown"
                    textReferencePrice.text = priceText
                    // If detectNumbers yields [10.0, 20.0] and the multiplier is 2, the text
                    // becomes symbol + "20.0-" + symbol + " 40.0" and priceMultiplier becomes
                    // 20.0. With only one number, the raw text from above stays, and with no
                    // numbers it becomes "--".
                    if (priceText.isNotEmpty()) {
                        val detect = detectNumbers(priceText)
                        if (detect.isNotEmpty()) {
                            val minValue = detect[0] * currency.toFloat()
                            if (detect.size > 1) {
                                val maxValue = detect[1] * currency.toFloat()
                                textReferencePrice.text = symbol + minValue + "-" + symbol + " " + maxValue
                                priceMultiplier = if (minValue > 0) minValue else maxValue
                            }
                        } else {
                            textReferencePrice.text = "--"
                        }
                    } else {
                        textReferencePrice.text = "--"
                    }
                    // Draws the world map into the map view. Each country in currencyInCirculation
                    // is then filled, each inside its own tryOrNull, so one failing name does not
                    // stop the rest.
                    val svgPathHolder = SvgPathHolder(this@IdentifyCoinActivity2, R.drawable.world_map_min, map)
                    dataCoinInfoEnd.map?.currencyInCirculation?.forEach {
                        tryOrNull {
                            svgPathHolder.fillCountry(it)
                        }
                    }
                    recyclerTypeDistribution.setHasFixedSize(true)
                    // Disables vertical scrolling on this list so it does not scroll by itself.
                    recyclerTypeDistribution.layoutManager =
                        object : LinearLayoutManager(recyclerTypeDistribution.context) {
                            override fun canScrollVertically(): Boolean = false
                        }
                    recyclerTypeDistribution.adapter = TypeDistributionAdapter()
                    // Saving runs last, after endCoinInfo is set, because saveEndCoinData reads
                    // that field.
                    tryOrNull {
                        saveEndCoinData()
                    }
                }
            }, {
                // An error ends the Rx stream, so the poll stops after this log and this half is
                // never shown.
                Log.e("OOOE", "loadEndData: $it ")
            }, {
            })
    }

    // Polls every 100 ms until the config holds the first part of the identification result
    private fun loadStartData() {
        dataFirstSubscription = io.reactivex.Observable.interval(0, 100, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .autoDispose(this@IdentifyCoinActivity2, Lifecycle.Event.ON_DESTROY)
            .subscribe({
                // While the config has no first half yet, the tick is skipped. Otherwise the poll
                // is stopped before the data is used, so the data is shown only once.
                val dataCoinInfoStart = config.dataCoinInfoStart ?: return@subscribe
                disposeStartSubscription()
                startCoinInfo = dataCoinInfoStart
                binding.apply {
                    // When usedFor is null the text is set to null, which shows an empty label.
                    desc.text = dataCoinInfoStart.info?.usedFor?.joinToString(", ") { it }
                    recyclerInfo.setHasFixedSize(true)
                    // Each pair is a translated label and its value. A null or empty value becomes
                    // "Unknown".
                    recyclerInfo.adapter = infoAdapter.apply {
                        setData(listOf(
                            this@IdentifyCoinActivity2.getString(R.string.krause_number_) to (dataCoinInfoStart.info?.krauseNumber?.ifEmpty { "Unknown" } ?: "Unknown"),
                            this@IdentifyCoinActivity2.getString(R.string.country_) to (dataCoinInfoStart.info?.countryName?.ifEmpty { "Unknown" } ?: "Unknown"),
                            this@IdentifyCoinActivity2.getString(R.string.denomination_) to (dataCoinInfoStart.info?.denomination?.ifEmpty { "Unknown" } ?: "Unknown"),
                            this@IdentifyCoinActivity2.getString(R.string.years_of_minting_) to (dataCoinInfoStart.info?.since?.ifEmpty { "Unknown" } ?: "Unknown"),
                            this@IdentifyCoinActivity2.getString(R.string.period_) to (dataCoinInfoStart.info?.period?.ifEmpty { "Unknown" } ?: "Unknown"),
                            this@IdentifyCoinActivity2.getString(R.string.coin_type_) to (dataCoinInfoStart.info?.usedFor?.joinToString(
                                ", "
                            ) { it }?.ifEmpty { "Unknown" } ?: "Unknown"),
                            this@IdentifyCoinActivity2.getString(R.string.shape_) to (dataCoinInfoStart.info?.shape?.ifEmpty { "Unknown" } ?: "Unknown"),
                            this@IdentifyCoinActivity2.getString(R.string.edge_) to (dataCoinInfoStart.info?.edge?.ifEmpty { "Unknown" } ?: "Unknown"),
                            this@IdentifyCoinActivity2.getString(R.string.design_date_) to (dataCoinInfoStart.info?.designDate?.ifEmpty { "Unknown" } ?: "Unknown"),
                            this@IdentifyCoinActivity2.getString(R.string.designer_) to (dataCoinInfoStart.info?.designer?.ifEmpty { "Unknown" } ?: "Unknown"),
                        ))
                    }
                    dataKrause.text = dataCoinInfoStart.info?.krauseNumber?.ifEmpty { "Unknown" } ?: "Unknown"
                    dataDenomination.text = dataCoinInfoStart.info?.denomination?.ifEmpty { "Unknown" } ?: "Unknown"
                    dataDesigner.text = dataCoinInfoStart.info?.designer?.ifEmpty { "Unknown" } ?: "Unknown"
                    textThickness.text = dataCoinInfoStart.physicalFeatures?.thickness?.ifEmpty { "Unknown" } ?: "Unknown"
                    textDiameter.text = dataCoinInfoStart.physicalFeatures?.diameter?.ifEmpty { "Unknown" } ?: "Unknown"
                    textWeight.text = dataCoinInfoStart.physicalFeatures?.weight?.ifEmpty { "Unknown" } ?: "Unknown"
                    series.text = this@IdentifyCoinActivity2.getString(
                        R.string.your_coin_is_part_of_series_add_to_series_to_keep_track_of_your_collections,
                        dataCoinInfoStart.info?.countryName?.ifEmpty { "Unknown" } ?: "Unknown"
                    )
                    dataYear.text = dataCoinInfoStart.info?.since?.ifEmpty { "Unknown" } ?: "Unknown"
                    dataVariety.text = dataCoinInfoStart.info?.since?.ifEmpty { "Unknown" } ?: "Unknown"
                    titleSeries.text = dataCoinInfoStart.info?.countryName?.ifEmpty { "Unknown" } ?: "Unknown"
                    descSeries.text =
                        this@IdentifyCoinActivity2.getString(
                            R.string.the_front_and_back_of_the_coin_both_feature_the_national_symbol_of,
                            dataCoinInfoStart.info?.countryName?.ifEmpty { "Unknown" } ?: "Unknown"
                        )

                    val dataIso = dataCoinInfoStart.info?.countryIso
                    val dataCountry = dataCoinInfoStart.info?.countryName

                    // The flag lookup needs both a non-empty ISO code and a non-empty country
                    // name.
                    if (dataIso != null && dataIso.isNotEmpty()
                        &&
                        dataCountry != null && dataCountry.isNotEmpty()
                    ) {
                        flagUrl = findFlagUrl(dataIso, dataCountry)
                    }

                    // Runs after flagUrl is set, so the new record stores the flag.
                    tryOrNull {
                        saveStartCoinData()
                    }
                }
            }, {
                Log.e("OOOE", "loadStartData: $it ")
            }, {
            })
    }

    /**
     * Reads and parses flag.json from assets on every call. An entry matches when its code equals
     * the lower-cased ISO code, or when its country equals the name exactly. Because later matches
     * overwrite earlier ones, the last matching entry wins; with no match the result is "".
     */
    private fun findFlagUrl(dataIso : String, dataCountry : String) : String {
        val jsonString = this.readJsonFromAssets("flag.json")
        var flagUrl = ""
        val gson = Gson()
        val flags: Array<Flag> = gson.fromJson(jsonString, Array<Flag>::class.java)
        flags.toList().forEach { it ->
            if (it.code == dataIso.lowercase(Locale.ROOT) || it.country == dataCountry) {
                flagUrl = it.flag
            }
        }
        return flagUrl
    }

    private fun initView() {
        // Sets the title and attaches the injected image adapter on the main dispatcher.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.apply {
                nameCoinInfinity.text = name
                recyclerImage.setHasFixedSize(true)
                recyclerImage.adapter = imageAdapter
            }
        }
    }

    /**
     * Set once speakTextToSpeech runs with an engine. After that, later calls reuse the engine
     * instead of creating a new one.
     */
    private var isTtsReady = false
    /**
     * The first call creates the engine and speaks from its init callback. Later calls act as a
     * toggle: they stop the speech if it is playing, or speak again if it is not. data is the text
     * to speak and code is the language for Locale.
     */
    private fun speakName(data: String, code: String, isShowMsg: Boolean) {

        fun showTtsError() {
            isSpeaking = false
            makeToast(getString(R.string.an_error_occurred_please_try_again_or_report_it_to_us))
        }

        fun speakTextToSpeech() {
            val tts = textToSpeech ?: return
            isTtsReady = true
            // For example, code "en" asks for English. A missing or unsupported language opens the
            // install screen only when isShowMsg is true; the volume button passes false, so in
            // that case nothing happens.
            val result = tts.setLanguage(Locale(code))
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                if (isShowMsg) {
                    tryOrNull {
                        makeToast("Language not supported!")
                        val installIntent = Intent()
                        installIntent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
                        startActivity(installIntent)
                    }
                }
            } else {
                // set speech rate
                val speed = 1.0f
                tts.setSpeechRate(speed)
                // The listener keeps isSpeaking up to date, and the toggle above decides between
                // stop and speak from it. An error resets the flag and shows a toast.
                tts.setOnUtteranceProgressListener(object :
                    UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {
                        isSpeaking = true
                    }

                    override fun onDone(utteranceId: String?) {
                        isSpeaking = false
                    }

                    override fun onError(utteranceId: String?) {
                        showTtsError()
                    }

                    override fun onError(utteranceId: String?, errorCode: Int) {
                        showTtsError()
                    }
                })
                // The utterance id is passed in the params, so the progress listener gets
                // callbacks for this utterance.
                val id = "messageID"
                val map = HashMap<String, String>()
                map[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = id
                // QUEUE_FLUSH drops any speech still queued before this text.
                tts.speak(data, TextToSpeech.QUEUE_FLUSH, map)
            }
        }

        // When the engine is null, or exists but has never reached speakTextToSpeech, a new engine
        // is built and assigned.
        val readyTts = textToSpeech?.takeIf { isTtsReady }
        if (readyTts != null) {
            if (isSpeaking) {
                isSpeaking = false
                readyTts.stop()
            } else {
                speakTextToSpeech()
            }
            return
        }
        textToSpeech = TextToSpeech(
            this@IdentifyCoinActivity2
        ) {
            if (it == TextToSpeech.SUCCESS) {
                speakTextToSpeech()
            } else {
                showTtsError()
            }
        }
    }

    /**
     * Waits one second off the main thread. If coinSnapId is still 0, it calls itself again from
     * the main thread, so it retries about once a second until the start save has inserted the
     * row. Then it loads that row and hands it to SaveCoinUpdateCoroutine with the coin name.
     */
    internal fun saveEndCoinData() {
        // Lưu giá trị endCoinInfo để tránh bị thay đổi
        val currentCoinInfo = endCoinInfo
        val priceText = currentCoinInfo?.referencePrice?.let {
            when {
                it.minPrice != null && it.maxPrice != null -> "${it.minPrice} - ${it.maxPrice}"
                it.minPrice != null -> it.minPrice
                it.maxPrice != null -> it.maxPrice
                else -> "Unknown"
            }
        } ?: "Unknown"

        lifecycleScope.launch(Dispatchers.IO) {
            delay(1000) // Đợi một chút trước khi cập nhật dữ liệu
            if (coinSnapId > 0) {
                // Truy vấn database trên luồng IO
                val coinSnap = coinSnapDao.getCoinSnapByID(coinSnapId)
                withContext(Dispatchers.Main) {
                    coinSnap?.let { snap ->
                        // Cập nhật dữ liệu và lưu vào database
                        SaveCoinUpdateCoroutine(snap, name, this@IdentifyCoinActivity2).run()
                    }
                }
            } else {
                // Không tạo lại đối tượng, chỉ gọi lại saveEndCoinData() nếu cần
                withContext(Dispatchers.Main) {
                    saveEndCoinData() // Gọi lại nếu dữ liệu chưa sẵn sàng
                }
            }
        }
    }

    /**
     * Looks up the set name from idSet on the calling thread; with no set the name is "Optional".
     * If a row already exists, only its nameCustomSet is updated, and only when a set was chosen.
     * Otherwise a new CoinSnap is built and inserted.
     */
    internal fun saveStartCoinData() {
        val data = if (idSet != -1L) {
            coinSnapDao.getNameCustomSetByID(idSet)
        } else {
            "Optional"
        }
        lifecycleScope.launch(Dispatchers.IO) {
            if (coinSnapId > 0) {
                val coinSnap = coinSnapDao.getCoinSnapByID(coinSnapId)
                withContext(Dispatchers.Main) {
                    coinSnap?.let {
                        tryOrNull {
                            if (idSet != -1L) {
                                // A null or empty set name is stored as "Optional".
                                if (data?.isNotEmpty() == true) {
                                    it.nameCustomSet = data
                                } else {
                                    it.nameCustomSet = "Optional"
                                }
                                coinSnapDao.addCoinSnap(it)
                            }
                        }
                    }
                }
                return@launch
            }
            // Missing fields become "" (denomination becomes "Unknown"). Image paths take the
            // first three saved URLs, and an index beyond the list gives null.
            val item = CoinSnap(
                krauseNumber = startCoinInfo?.info?.krauseNumber ?: "",
                country = startCoinInfo?.info?.countryName ?: "",
                codeCountry = startCoinInfo?.info?.countryIso ?: "",
                denomination = startCoinInfo?.info?.denomination?.ifEmpty { "Unknown" } ?: "Unknown",
                year = startCoinInfo?.info?.since ?: "",
                period = startCoinInfo?.info?.period ?: "",
                coinType = startCoinInfo?.info?.usedFor?.joinToString(", ") { it } ?: "",
                shape = startCoinInfo?.info?.shape ?: "",
                edge = startCoinInfo?.info?.edge ?: "",
                designDate = startCoinInfo?.info?.designDate ?: "",
                designer = startCoinInfo?.info?.designer ?: "",
                nameCoin = startCoinInfo?.info?.name ?: "",
                variety = startCoinInfo?.info?.since ?: "",
                valueCoin = startCoinInfo?.info?.since ?: "",
                grade = startCoinInfo?.info?.since ?: "",
                pathCoin1 = savedImageUrls.getOrNull(0),
                pathCoin2 = savedImageUrls.getOrNull(1),
                pathCoin3 = savedImageUrls.getOrNull(2),
                nameCustomSet = if (data?.isNotEmpty() == true) data else "Optional",
                flagData = flagUrl,
                countryName = startCoinInfo?.info?.countryName ?: "",
                weight = startCoinInfo?.physicalFeatures?.weight ?: "",
                diameter = startCoinInfo?.physicalFeatures?.diameter ?: "",
                thickness = startCoinInfo?.physicalFeatures?.thickness ?: "",
                arrImageFromApi = imageUrls
            )

            // The insert happens half a second after this coroutine starts. coinSnapId stays 0
            // until addCoinSnap returns, and the waiting saves are released only then.
            delay(500)
            coinSnapId = coinSnapDao.addCoinSnap(item)
            Log.e("TAG", "saveDBDataStart: addCoin $item ")
        }
    }

    /**
     * Uses the same retry loop as saveEndCoinData: every second it checks coinSnapId, and once the
     * id is positive it passes the stored row to UpdatePathCoinsCoroutine.
     */
    internal fun saveCoinImage() {
        lifecycleScope.launch(Dispatchers.IO) {
            delay(1000)
            if (coinSnapId > 0) {
                // Truy vấn dữ liệu trong background
                val coinSnap = coinSnapDao.getCoinSnapByID(coinSnapId)
                // Cập nhật UI trên luồng chính
                withContext(Dispatchers.Main) {
                    coinSnap?.let { snap ->
                        // Cập nhật dữ liệu và lưu vào database
                        UpdatePathCoinsCoroutine(snap, this@IdentifyCoinActivity2)()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    saveCoinImage()
                }
            }
        }
    }

    private fun showCollectionSheet() {
        // Does nothing while the previous sheet is still added, so repeated clicks open only one
        // sheet.
        if (detectCoinDialog != null && detectCoinDialog?.isAdded == true) return
        val dialog = CollectionSubject()
        detectCoinDialog = dialog
        tryOrNull {
            // Gives the sheet the coin, the set and whether the coin is already in one.
            ShowCollectionSheetAction(dialog, this) {
                // The callback list holds the coin id at index 0 and, in the second branch, the
                // set id at index 1. Each return from the sheet first searches images by country
                // name.
                startCoinInfo?.let { data ->
                    data.info?.countryName?.let { countryName -> syncImagePreview(countryName) }
                }
                if (isTypeData) {
                    val idCoinCurrent = it[0]
                    if (isFavorite) {
                        binding.imgAddFav.setImageResource(R.drawable.ic_heart_red)
                        coinSnapDao.updateWishListCoin(idCoinCurrent, true)
                    }
                } else {
                    val idCoinCurrent = it[0]
                    val nameSet = coinSnapDao.getNameCustomSetByID(it[1])
                    // Result code 2 marks the ID_COIN coin's set result when that extra was given,
                    // then finishAffinity closes this activity and the ones below it in the task.
                    previewView.show(this, nameSet) {
                        if (it == 2) {
                            if (idCoinExtra != -1L) {
                                coinSnapDao.updateCoinInSetResult(idCoinExtra)
                            }
                            finishAffinity()
                        }
                    }
                    notificationView.bind(binding)
                    if (isFavorite) {
                        binding.imgAddFav.setImageResource(R.drawable.ic_heart_red)
                        coinSnapDao.updateWishListCoin(idCoinCurrent, true)
                    }
                }
            }()
        }
    }

    /**
     * Searches images on the IO dispatcher, then applies the result on the main thread.
     */
    private fun syncImagePreview(coinName: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            val images = googleCustomSearch.takeImages(coinName)
            lifecycleScope.launch(Dispatchers.Main) {
                // A failed search shows the fail images. Index 0 fills the big image and the
                // first thumbnail, index 1 the second; the list is kept for the preview and saved.
                SyncImagePreviewCoroutine(images, this@IdentifyCoinActivity2)(this)
                // The background of the large image is cleared only after the new images are set.
                binding.imgCoinShowMax.background = Color.TRANSPARENT.toDrawable()
            }
        }
    }

    private var isSpeaking = false
    private var textToSpeech: TextToSpeech? = null

    /**
     * Window styling and the status bar spacer come first. The extras are read before the views
     * are filled, then the image search by name, the two polls and the click handlers start.
     */
    override fun onCreateView() {
        super.onCreateView()

        transparent(true)

        lightStatusBar()

        lightNavigationBar()

        binding.statusBar.updateLayoutParams<ViewGroup.LayoutParams> {
            height = statusHeight()
        }

        isTypeData = intent.getBooleanExtra("TYPE_DATA", false)
        idCoinExtra = intent.getLongExtra(idCoin, -1)

        initView()

        syncImagePreview(name)

        loadCoinData()

        setupClicks()
    }

    private fun setupClicks() {
        // Back simply finishes this activity; the back button below goes through the same path.
        onBackPressedDispatcher.addCallback(this) { finish() }
        binding.apply {
            volume.clickWithAnimationDebounce {
                // Speaks the coin name in English. With isShowMsg false, an unsupported language
                // is silently ignored.
                speakName(name, "en", false)
            }
            btChatBot.clickWithAnimationDebounce {
                showChatBot()
            }
            imgBack.clickWithAnimationDebounce {
                onBackPressedDispatcher.onBackPressed()
            }
            imgShare.clickWithAnimationDebounce {
                ShareCompat.IntentBuilder(this@IdentifyCoinActivity2)
                    .setType("text/plain")
                    .setChooserTitle(getString(R.string.app_name))
                    .setText("https://play.google.com/store/apps/details?id=$packageName")
                    .startChooser()
            }
            imgCamera.clickWithAnimationDebounce {
                // Result code 2 from the detect flow handles the coin the same way as the preview
                // result in showCollectionSheet.
                showDetectCoin { it ->
                    if (it == 2) {
                        if (idCoinExtra != -1L) {
                            coinSnapDao.updateCoinInSetResult(idCoinExtra)
                        }
                        finishAffinity()
                    }
                }
            }
            cardViewAddCollection.clickWithAnimationDebounce { showCollectionSheet() }
            startCollection.clickWithAnimationDebounce { showCollectionSheet() }
            edit.clickWithAnimationDebounce { showCollectionSheet() }

            // The size checks keep each thumbnail click inside the bounds of savedImageUrls, so
            // with too few images the click does nothing.
            imgCoin1.clickWithAnimationDebounce {
                if (savedImageUrls.isNotEmpty()) {
                    Glide.with(this@IdentifyCoinActivity2)
                        .load(savedImageUrls[0])
                        .into(imgCoinShowMax)
                }
            }
            imgCoin2.clickWithAnimationDebounce {
                if (savedImageUrls.size > 1) {
                    Glide.with(this@IdentifyCoinActivity2)
                        .load(savedImageUrls[1])
                        .into(imgCoinShowMax)
                }
            }

            // Toggles the heart icon and the wish-list flag for the current record id, so the icon
            // and the stored value change together.
            imgAddFav.clickWithAnimationDebounce {
                if (isFavorite) {
                    imgAddFav.setImageResource(R.drawable.ic_heart)
                    isFavorite = false
                    coinSnapDao.updateWishListCoin(coinSnapId, false)
                } else {
                    imgAddFav.setImageResource(R.drawable.ic_heart_red)
                    isFavorite = true
                    coinSnapDao.updateWishListCoin(coinSnapId, true)
                }
            }
            imgCoinShowMax.clickWithAnimationDebounce {
                // Copies the list into an ArrayList before handing it to the preview.
                val data = ArrayList(imageUrls)
                showPreview(data)
            }
            imgMenu.clickWithAnimationDebounce {
                tryOrNull {
                    if (!notificationView.isAdded) {
                        notificationView.show(supportFragmentManager)
                    }
                }
            }
            // CODE_REPORT rebinds the notification view. Any other code binds the preview view
            // inside a lifecycle coroutine.
            notificationView.setSubjectNotification {
                when (it) {
                    NotificationSubject.CODE_REPORT -> tryOrNull { notificationView.bind(binding) }
                    else -> {
                        lifecycleScope.launch {
                            previewView.bind(binding)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears both halves of the shared result so the next screen waits for new data. Both polls
     * are disposed before super.onDestroy.
     */
    override fun onDestroy() {
        config.dataCoinInfoStart = null
        config.dataCoinInfoEnd = null
        disposeStartSubscription()
        disposeEndSubscription()
        // Releases the speech engine's service connection.
        textToSpeech?.shutdown()
        super.onDestroy()
    }

    companion object {
        /**
         * Keys for the intent extras this screen reads.
         */
        const val InputData = "INPUT_IDENTIFY"
        const val NameData = "NAME_DATA"
        const val idCoin = "ID_COIN"
    }
}
