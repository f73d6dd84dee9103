/*
 * Copies an existing CoinSnap, with its fields refreshed from the activity's identification
 * result, and writes the copy through the DAO's update. It also shows the bottom views and marks
 * the activity as navigating. Unlike the insert path, it neither suspends nor sets coinSnapId.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import android.util.Log
import android.view.View
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap

class SaveCoinUpdateCoroutine(
    val snap: CoinSnap,
    val coinName: String?,
    val activity: IdentifyCoinActivity2
) {
    fun run(): Int {
        // copy keeps every field not listed here, such as isIdentified, as it was on snap.
        val coinData = snap.copy(
            nameCoin =  coinName ?: "Unknown",
            composition =  activity.endCoinInfo?.info?.composition ?: "",
            obverse =  activity.endCoinInfo?.info?.lettering?.obverse?.joinToString(
                transform = ObverseTextFormatter
            ) ?: "",
            reverse =  activity.endCoinInfo?.info?.lettering?.reverse?.joinToString(
                transform = ReverseTextFormatter
            ) ?: "",
            interestingFacts =  activity.endCoinInfo?.interestingFacts.takeIf {
                // Null or empty facts both become "Unknown".
                it?.isNotEmpty() == true
            } ?: "Unknown",
            hasCurrency =  activity.endCoinInfo?.map?.currencyInCirculation ?: arrayListOf(),

            )
        with(activity.binding) {
            viewChooseBackFav.visibility = View.VISIBLE
            viewBottom.visibility = View.VISIBLE
        }
        activity.isNavigating = true
        activity.coinSnapDao.updateCoinSnap(coinData)
        // Logs the original snap rather than the updated copy, and returns Log.d's Int.
        return Log.d("TAG11234", "saveDBDataEnd: update $snap ")
    }
}
