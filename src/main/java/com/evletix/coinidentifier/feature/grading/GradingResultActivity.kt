/*
 * Shows a coin grading result that arrives as a JSON string extra. It fills in the name, prices,
 * mintage, year and variety, a seven-row list of values per grade, and a grade label chosen from
 * the numeric rating. An image search runs in the background, and the first url that loads is kept
 * in imageUrl. Adding to the collection saves a CoinSnap built from identifyData, not from the
 * displayed gradingData, with that image and a flag looked up from an asset. Back navigation may
 * send users who have not upgraded to the purchase screen, and this screen finishes when that
 * screen returns RESULT_OK.
 */
package com.evletix.coinidentifier.feature.grading

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.adapter.GradingResultAdapter
import com.evletix.coinidentifier.databinding.ActivityGradingResultBinding
import com.evletix.coinidentifier.domain.model.Flag
import com.evletix.coinidentifier.domain.model.ResultGradingData
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.domain.repository.GoogleCustomSearch
import com.evletix.coinidentifier.feature.coin.CoinSubject
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.navigation.showChatBot
import com.evletix.coinidentifier.navigation.showGradingCamera
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.util.load
import com.evletix.coinidentifier.util.makeToast
import com.evletix.coinidentifier.util.readJsonFromAssets
import com.evletix.coinidentifier.util.show
import com.evletix.coinidentifier.common.utils.tryOrNull
import javax.inject.Inject
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class GradingResultActivity :
    Hilt_GradingResultActivity<ActivityGradingResultBinding>(ActivityGradingResultBinding::inflate) {

    @Inject
    lateinit var apiRepo: GoogleCustomSearch

    @Inject
    lateinit var coinCollectionService: CoinCollectionRepository

    @Inject
    lateinit var gradingResultAdapter: GradingResultAdapter

    /**
     * Stays null until initData parses the extra; the add-to-collection click checks it before
     * saving anything.
     */
    var resultData: ResultGradingData? = null
    /**
     * Written only by loadImage, once a url has loaded.
     */
    var previewUrl: String? = null
    private val collectionSubject: CollectionSubject by lazy { CollectionSubject() }
    private val coinSubject: CoinSubject by lazy { CoinSubject() }
    private val notAvailable: String by lazy { resources.getString(R.string.not_available) }
    /**
     * Starts at 1 and is replaced by the id that addCoinSnap returns, which is then passed to
     * CollectionSubject.
     */
    var coinId = 1.toLong()
    /**
     * Copied from the parsed result and used as the saved coin's name.
     */
    var name = ""
    var flag = ""
    private var extraText: String = ""
    /**
     * Remains empty until a preview image loads, so a coin added before that is saved with empty
     * image paths.
     */
    private var imageUrl: String = ""
    /**
     * Registered as a property initializer so the launcher exists before the activity starts. Any
     * result other than RESULT_OK leaves this screen open.
     */
    var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        }

    companion object {
        /**
         * Intent extra key under which the caller puts the grading JSON.
         */
        const val inputData = "Grading_Data"
    }

    private fun initData() {
        val result = intent.getStringExtra(inputData)
        // With no extra, nothing is bound and the views keep their layout defaults.
        if (result != null) {
            Timber.e("result:$result")
            resultData = Gson().fromJson(
                result.trimIndent(),
                object : TypeToken<ResultGradingData>() {}.type
            )
            resultData?.let {
                binding.name.text = it.name
                name = it.name
                // Starts the image search as soon as the name is known, while the rest of the
                // binding goes on.
                fetchImagePreview(it.name)
                val data = it.gradingData
                binding.referencePrice.text = data?.referencePrice ?: notAvailable
                binding.mintage.text = " ${data?.mintage ?: notAvailable}"
                binding.tbMintStage.text = data?.referencePrice ?: notAvailable
                binding.year.text = data?.year ?: notAvailable
                binding.textVariety.text = data?.variety ?: notAvailable

                // Rows run from the highest grade (AU) down to fair. A missing value shows as
                // "---" rather than the not-available text used above.
                val list = listOf(
                    Pair(getString(R.string.gra_au), data?.aboutUncirculated ?: "---"),
                    Pair(getString(R.string.gra_xf), data?.extremelyFine ?: "---"),
                    Pair(getString(R.string.gra_vf), data?.veryFine ?: "---"),
                    Pair(getString(R.string.gra_f), data?.fine ?: "---"),
                    Pair(getString(R.string.gra_vg), data?.veryGood ?: "---"),
                    Pair(getString(R.string.gra_g), data?.good ?: "---"),
                    Pair(getString(R.string.gra_fr), data?.fair ?: "---"),
                )
                gradingResultAdapter.setData(list.toMutableList())
                binding.rcv.apply {
                    adapter = gradingResultAdapter
                    isNestedScrollingEnabled = false
                }
                // Grade title and description resources for the rating score
                val pair: Pair<Int, Int> = when (it.rating) {
                    in 1..13 -> Pair(R.string.grading_ag, R.string.grading_ag_sub)
                    in 14..27 -> Pair(R.string.grading_g, R.string.grading_g_sub)
                    in 28..41 -> Pair(R.string.grading_vg, R.string.grading_vg_sub)
                    in 42..55 -> Pair(R.string.grading_f, R.string.grading_f_sub)
                    in 55..68 -> Pair(R.string.grading_vf, R.string.grading_vf_sub)
                    in 69..82 -> Pair(R.string.grading_ef, R.string.grading_ef_sub)
                    in 83..95 -> Pair(R.string.grading_au, R.string.grading_au_sub)
                    else -> Pair(R.string.grading_ms, R.string.grading_ms_sub)
                }
                binding.scale.text = getString(pair.first)
                // The title goes on its own into scale, and the title and description together go
                // into mintState.
                showMintState(pair)
            }
        }
    }

    private fun initUi() {

    }


    private fun setupClickListeners() {
        // Going through the dispatcher, rather than calling finish, runs the callback from
        // setupBackPressed, so the purchase check applies here too.
        binding.btnBack.clickWithAnimationDebounce {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.imgCamera.clickWithAnimationDebounce {
            showGradingCamera {
                finish()
            }
        }

        binding.cardViewAddCollection.clickWithAnimationDebounce {
            if (resultData != null) {
                // add coin snap
                val data = resultData?.identifyData
                val referencePrice = data?.referencePrice ?: ""
                val year = data?.year ?: ""
                val variety = data?.variety ?: ""
                val denomination = data?.denomination ?: ""
                val meltPrice = data?.meltPrice ?: ""
                val thickness = data?.thickness ?: ""
                val edge = data?.edge ?: ""
                val diameter = data?.diameter ?: ""
                val weight = data?.weight ?: ""
                val mintage = data?.mintage ?: ""
                val composition = data?.composition ?: ""
                val designer = data?.designer ?: ""
                val krauseNumber = data?.krauseNumber ?: ""
                val obverse = data?.obverse ?: ""
                val reverse = data?.reverse ?: ""
                val iso = data?.iso ?: ""
                val country = data?.country ?: ""
                // The flag field is also updated as a side effect of the lookup.
                flag = findFlag(iso, country)
                coinId = coinCollectionService.addCoinSnap(
                    CoinSnap(
                        nameCoin = name,
                        year = year,
                        krauseNumber = krauseNumber,
                        denomination = denomination,
                        variety = variety,
                        valueCoin = meltPrice,
                        price = referencePrice,
                        pathCoin1 = imageUrl,
                        pathCoin2 = imageUrl,
                        arrImageFromApi = listOf(imageUrl),
                        designer = designer,
                        edge = edge,
                        thickness = thickness,
                        diameter = diameter,
                        weight = weight,
                        composition = composition,
                        obverse = obverse,
                        reverse = reverse,
                        isIdentified = true,
                        flagData = flag,
                        country = country,
                    )
                )
                tryOrNull {
                    // collectionSubject is one lazy instance reused on every click. The isAdded
                    // check stops a second tap from showing a fragment that is already on screen.
                    if (collectionSubject.isAdded) {
                        return@tryOrNull
                    }
                    val args = Bundle()
                    args.putLong("ID_COIN", coinId)
                    // IS_UPDATE false marks this as a newly added coin rather than an edit.
                    args.putBoolean("IS_UPDATE", false)
                    collectionSubject.arguments = args
                    collectionSubject.show(this)
                }

            } else {
                // Reached only when initData found no extra.
                makeToast("Fail add to collection")
            }

        }

        binding.btYes.clickWithAnimationDebounce {
            // Behaves exactly like the back button, including the purchase check.
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btNo.clickWithAnimationDebounce {
            tryOrNull {
                // Same guard as for collectionSubject: the single lazy CoinSubject is shown at
                // most once at a time.
                if (coinSubject.isAdded) {
                    return@tryOrNull
                }
                coinSubject.show(this)
            }
        }

        binding.btChatBot.clickWithAnimationDebounce {
            showChatBot()
        }
    }

    private fun hideAd() {
        // Runs on every creation, so the ad view is always hidden on this screen.
        binding.viewAd.visibility = View.GONE
    }

    private fun fetchImagePreview(name: String) {
        // The image search runs on IO, and ends with the screen. Every view change switches to
        // Main, because views may only be touched on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val data = apiRepo.takeImages(name)
            // A null search result shows the failure image at once, without trying any urls.
            if (data == null) {
                withContext(Dispatchers.Main) {
                    binding.imageResult.setImageResource(R.drawable.coin_is_fails)
                }
            } else {
                try {
                    // Only the view update is moved to Main. The whole url chain in loadImage
                    // starts from this call.
                    withContext(Dispatchers.Main) {
                        loadImage(binding.imageResult, data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    fun findFlag(dataIso: String, dataCountry: String): String {
        // The asset is read and parsed again on every call. Only the add-to-collection click calls
        // this.
        val data = readJsonFromAssets("flag.json")
        val flags = Gson().fromJson(data, Array<Flag>::class.java)
        var result = ""
        // The last flag matching either the ISO code or the country name wins
        flags.toList().forEach { flagData ->
            if (flagData.code == dataIso.lowercase() || flagData.country == dataCountry) {
                result = flagData.flag
            }
        }
        // Stays empty when no entry matches either field.
        return result
    }

    private fun setupBackPressed() {
        // Bound to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val isPremiumUser = prefs.isUpgraded.get()
                if (!isPremiumUser) {
                    val result = prefs.numberRequested.get().toInt()
                    // Example: with numberRequested at 1 or 3, a user who has not upgraded sees
                    // the purchase screen; at 0, 2 or 4 the screen just closes.
                    if (result == 1 || result == 3) {
                        val intent = Intent(this@GradingResultActivity, IAPActivity::class.java)
                        resultLauncher.launch(intent)
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            }
        })
    }

    // Tries the urls in order until one loads, falling back to the failure image
    private fun loadImage(view: ImageView, urls: List<String>, index: Int = 0) {
        // Stops the recursion once every url has failed, leaving the failure image on screen.
        if (index >= urls.size) {
            view.setImageResource(R.drawable.coin_is_fails)
            return
        }
        load(view, urls[index], R.drawable.coin_is_fails, R.drawable.coin_is_fails) {
            if (it == null) {
                // Example: for urls [a, b], if a fails then b is tried; if b also fails, index 2
                // reaches the guard above.
                loadImage(view, urls, index + 1)
            } else {
                // Both fields are set together, and only for the url that actually loaded.
                previewUrl = urls[index]
                imageUrl = urls[index]
            }
        }
    }

    private fun showMintState(pair: Pair<Int, Int>) {
        val builder = SpannableStringBuilder()
        // The start is read before the title is appended and the end after, because arguments are
        // evaluated in order. Example: for a title of length 4, characters 0..4 are bold and the
        // description that follows is plain.
        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            builder.length,
            builder.append(getString(pair.first)).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(getString(pair.second))
        binding.mintState.text = builder
    }

    private fun setupStatusBar() {
        lightStatusBar()
        lightNavigationBar()
        // White bars pair with the light-bar calls above, so the bar icons stay readable.
        window.navigationBarColor = resources.getColor(R.color.white, null)
        window.statusBarColor = resources.getColor(R.color.white, null)
    }

    fun String?.customConvertValue(): String {
        return if (this != null && this.lowercase().contains("not available")) {
            this
        } else {
            "---"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        // Binding runs before the listeners are wired, so resultData and name are already set by
        // the time any click can arrive.
        initData()
        initUi()
        hideAd()
        setupClickListeners()
        setupBackPressed()
    }
}
