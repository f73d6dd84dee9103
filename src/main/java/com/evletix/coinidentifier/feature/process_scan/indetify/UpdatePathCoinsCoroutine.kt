/*
 * Writes the activity's first three saved image paths into the given CoinSnap in place and then
 * persists it with updateCoinSnap; because the object is mutated, the caller's reference sees the
 * new paths too.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap

class UpdatePathCoinsCoroutine {
    private val activity: IdentifyCoinActivity2
    private val coinSnap: CoinSnap

    public constructor(coinSnap: CoinSnap, activity: IdentifyCoinActivity2) {
        this.coinSnap = coinSnap;
        this.activity = activity;
    }

    public operator fun invoke() {
        coinSnap.pathCoin1 = activity.savedImageUrls.getOrNull(0)
        coinSnap.pathCoin2 = activity.savedImageUrls.getOrNull(1)
        coinSnap.pathCoin3 = activity.savedImageUrls.getOrNull(2)
        activity.coinSnapDao.updateCoinSnap(coinSnap);
    }
}
