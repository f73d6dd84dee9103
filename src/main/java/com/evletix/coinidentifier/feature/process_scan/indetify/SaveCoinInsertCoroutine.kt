/*
 * Builds a new CoinSnap from the activity's identification result and stores it through the DAO.
 * First it shows the two bottom views, then marks the activity as navigating and waits half a
 * second. The id returned by the insert is kept on the activity. Missing name or facts become
 * "Unknown", and other missing text becomes empty.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import android.util.Log
import android.view.View
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import kotlinx.coroutines.delay

class SaveCoinInsertCoroutine(val coinName: String?, val activity: IdentifyCoinActivity2) {
    suspend fun run(): Int {
        val coinData = CoinSnap(
            nameCoin =  coinName ?: "Unknown",
            composition =  activity.endCoinInfo?.info?.composition ?: "",
            obverse =  activity.endCoinInfo?.info?.lettering?.obverse?.joinToString(
                transform = ObverseTextJoiner
            ) ?: "",
            reverse =  activity.endCoinInfo?.info?.lettering?.reverse?.joinToString(
                transform = ReverseTextJoiner
            ) ?: "",
            interestingFacts =  activity.endCoinInfo?.interestingFacts.takeIf {
                // takeIf gives null for both null and empty facts, so both fall back to "Unknown".
                it?.isNotEmpty() == true
            } ?: "Unknown",
            hasCurrency =  activity.endCoinInfo?.map?.currencyInCirculation ?: arrayListOf(),
            isIdentified = true
        )
        with(activity.binding) {
            viewChooseBackFav.visibility = View.VISIBLE
            viewBottom.visibility = View.VISIBLE
        }
        activity.isNavigating = true
        // Suspends for 500 ms before the insert, so run can only be called from a coroutine.
        delay(500)
        activity.coinSnapId = activity.coinSnapDao.addCoinSnap(coinData)
        // Returns the Int from Log.d, not the new row id, which is kept only in coinSnapId.
        return Log.d("TAG11234", "saveDBDataEnd: addCoin $coinData ")
    }
}
