package com.evletix.coinidentifier.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.feature.iap.IAPActivity
import com.evletix.coinidentifier.feature.main.MainCoinActivity
import javax.inject.Inject

/**
 * Opens the app's screens from the activity it was injected into (Hilt's activity component
 * provides that activity).
 */
class Navigator @Inject constructor(private val activity: Activity) {

    fun startMain() {
        activity.startActivity(Intent(activity, MainCoinActivity::class.java))
    }

    /** The paywall; see [Activity.startIAP]. */
    fun startIAP(isStartActivity: Boolean = false, isTrial: Boolean = false) {
        activity.startIAP(isStartActivity, isTrial)
    }

    /**
     * The scan screen for the captured coin, for the custom set [idSet] (-1 for none), behind
     * the ad gate ([loading] as in [showScreenCallBack]).
     */
    fun startLoading(idSet: Long, loading: Boolean) {
        activity.showScreenCallBack(loading) {
            showProcessScan(activity, idSet) {}
        }
    }

    fun openPrivacy() {
        openUrl(activity.getString(R.string.url_privacy_policy))
    }

    fun openTermsOfService() {
        openUrl(activity.getString(R.string.url_terms_of_service))
    }

    private fun openUrl(url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

/**
 * Opens the paywall (IAPActivity). With [isStartActivity] leaving it goes on to the main screen
 * ("isStartMain"); with [isTrial] it goes on to the trial offer ("isStartTrial").
 */
fun Activity.startIAP(isStartActivity: Boolean = false, isTrial: Boolean = false) {
    startActivity(
        Intent(this, IAPActivity::class.java)
            .putExtra("isStartMain", isStartActivity)
            .putExtra("isStartTrial", isTrial)
    )
}
