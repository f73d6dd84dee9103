package com.evletix.coinidentifier.navigation

import android.app.Activity
import android.content.Intent
import com.evletix.coinidentifier.domain.model.Cointalk
import com.evletix.coinidentifier.feature.catalog.CatalogActivity
import com.evletix.coinidentifier.feature.chatbot.ChatBotActivity
import com.evletix.coinidentifier.feature.cointalk.CoinTalkActivity
import com.evletix.coinidentifier.feature.currency.CurrencyPreferredActivity
import com.evletix.coinidentifier.feature.detail.coin.CoinDetailActivity
import com.evletix.coinidentifier.feature.detail.set.DetailCustomSetActivity
import com.evletix.coinidentifier.feature.faq.FAQActivity
import com.evletix.coinidentifier.feature.grading.GradingCameraActivity
import com.evletix.coinidentifier.feature.grading.GradingLoadingActivity
import com.evletix.coinidentifier.feature.history.HistoryActivity
import com.evletix.coinidentifier.feature.iap.trial.TrialActivity
import com.evletix.coinidentifier.feature.identify_coin.IdentifyCoinActivity
import com.evletix.coinidentifier.feature.language.LanguageActivity
import com.evletix.coinidentifier.feature.news.SeeDetailCoinNewActivity
import com.evletix.coinidentifier.feature.preview.PreviewActivity
import com.evletix.coinidentifier.feature.process_scan.ProcessScanActivity
import com.evletix.coinidentifier.feature.search.all.SearchAllCoinActivity
import com.evletix.coinidentifier.feature.search.collection.SearchCollectionActivity
import com.evletix.coinidentifier.feature.setting.SettingsActivity
import com.evletix.coinidentifier.feature.setting.app_info.AppInfoActivity
import com.evletix.coinidentifier.feature.splash.SplashCoinActivity
import com.evletix.coinidentifier.feature.tip.SnapTipsActivity
import com.evletix.coinidentifier.feature.tutorial.TutorialActivity
import com.evletix.coinidentifier.feature.wishlist.WishListActivity

// Each function opens one screen with the extras that screen reads. A trailing callBack runs
// right after the screen is started (callers use it to finish themselves).

private inline fun <reified T : Activity> Activity.startScreen(extras: Intent.() -> Unit = {}) {
    startActivity(Intent(this, T::class.java).apply(extras))
}

fun Activity.showSplash(callBack: () -> Unit) {
    startScreen<SplashCoinActivity>()
    callBack()
}

/**
 * The language picker, behind the ad gate ([loading] as in [showScreenCallBack]). With
 * [isNextScreen] the picker goes on to the tutorial when that was not accepted yet.
 */
fun Activity.showLanguage(loading: Boolean, isNextScreen: Boolean, callBack: () -> Unit = {}) {
    showScreenCallBack(loading) {
        startScreen<LanguageActivity> { putExtra("isNextScreen", isNextScreen) }
        callBack()
    }
}

fun Activity.showTutorial(callBack: () -> Unit) {
    startScreen<TutorialActivity>()
    callBack()
}

fun Activity.showTrialActivity(callBack: () -> Unit) {
    startScreen<TrialActivity>()
    callBack()
}

fun Activity.showSettings() {
    startScreen<SettingsActivity>()
}

fun Activity.showSnapTips() {
    startScreen<SnapTipsActivity>()
}

fun Activity.showAppInfo() {
    startScreen<AppInfoActivity>()
}

fun Activity.showCurrencyPreferred() {
    startScreen<CurrencyPreferredActivity>()
}

fun Activity.showFAQ() {
    startScreen<FAQActivity>()
}

fun Activity.showChatBot() {
    startScreen<ChatBotActivity>()
}

fun Activity.showCatalog() {
    startScreen<CatalogActivity>()
}

fun Activity.showSearchAllCoin() {
    startScreen<SearchAllCoinActivity>()
}

fun Activity.showCoinTalk() {
    startScreen<CoinTalkActivity>()
}

fun Activity.showHistory() {
    startScreen<HistoryActivity>()
}

fun Activity.showWishList() {
    startScreen<WishListActivity>()
}

fun Activity.showSearchCollection() {
    startScreen<SearchCollectionActivity>()
}

/** The stored coin [idCoin] of the collection. */
fun showCoinDetail(activity: Activity, idCoin: Long, callBack: () -> Unit = {}) {
    activity.startScreen<CoinDetailActivity> { putExtra(CoinDetailActivity.idCoin, idCoin) }
    callBack()
}

/** Identifies the coin called [name] and shows what is found. */
fun showIdentifyCoin(activity: Activity, name: String, callBack: () -> Unit = {}) {
    activity.startScreen<IdentifyCoinActivity> { putExtra(IdentifyCoinActivity.nameCoin, name) }
    callBack()
}

/** The custom set [customSetId] called [nameSet]. */
fun Activity.showDetailCustomSet(customSetId: Long, nameSet: String) {
    startScreen<DetailCustomSetActivity> {
        putExtra(DetailCustomSetActivity.dataIDCustomSet, customSetId)
        putExtra(DetailCustomSetActivity.dataNameSet, nameSet)
    }
}

/** Full-screen images at [paths] (web addresses or files). */
fun Activity.showPreview(paths: ArrayList<String>) {
    startScreen<PreviewActivity> { putStringArrayListExtra(PreviewActivity.pathData, paths) }
}

/** The scan of the captured coin (its images are in App.app), for the custom set [idSet]. */
fun showProcessScan(activity: Activity, idSet: Long, onFinish: () -> Unit) {
    activity.startScreen<ProcessScanActivity> { putExtra("idSet", idSet) }
    onFinish()
}

fun Activity.showGradingCamera(callBack: () -> Unit = {}) {
    startScreen<GradingCameraActivity>()
    callBack()
}

/** Grading of the captured coin (its images are in App.app). */
fun Activity.showGradingLoading(callBack: () -> Unit) {
    startScreen<GradingLoadingActivity>()
    callBack()
}

/** The coin-talk article [item]. */
fun Activity.showSeeDetailCoinNew(item: Cointalk) {
    startScreen<SeeDetailCoinNewActivity> { putExtra(SeeDetailCoinNewActivity.ID_EXTRA, item.ordinal) }
}
