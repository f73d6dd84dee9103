/*
 * Inserts a CoinSnap built from the activity's first three saved image paths and keeps the id the
 * DAO returns in coinSnapId.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap

class AddCoinSnapCoroutine {
    private val activity: IdentifyCoinActivity2

    public constructor(activity: IdentifyCoinActivity2) {
        this.activity = activity;
    }

    public operator fun invoke() {
        // With only two saved paths, getOrNull makes pathCoin3 null instead of throwing.
        activity.coinSnapId =
            activity.coinSnapDao.addCoinSnap(
                CoinSnap(
                    pathCoin1 = activity.savedImageUrls.getOrNull(0),
                    pathCoin2 = activity.savedImageUrls.getOrNull(1),
                    pathCoin3 = activity.savedImageUrls.getOrNull(2),
                ),
            );
    }
}
