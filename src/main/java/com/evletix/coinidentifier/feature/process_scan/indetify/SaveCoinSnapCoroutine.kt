/*
 * Builds an updated copy of an existing CoinSnap from the activity's identification result
 * (startCoinInfo), saved image paths, flag URL and image URLs, then writes it with updateCoinSnap.
 * Text fields fall back to empty strings when the info or the physical features are missing, so a
 * null startCoinInfo still yields a complete record. The passed-in snapshot supplies every field
 * this step does not derive. The Int returned is only Log.d's result; the value from
 * updateCoinSnap is discarded.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import android.util.Log
import com.evletix.coinidentifier.domain.model.InfoCase1
import com.evletix.coinidentifier.domain.model.PhysicalFeatures
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap

class SaveCoinSnapCoroutine {
    private val coinSnap: CoinSnap

    private val activity: IdentifyCoinActivity2

    private val customName: String

    public constructor(
        activity: IdentifyCoinActivity2,
        customName: String,
        coinSnap: CoinSnap,
    ) {
        this.activity = activity;
        this.customName = customName;
        this.coinSnap = coinSnap;
    }

    public operator fun invoke(): Int {
        val info: InfoCase1? = activity.startCoinInfo?.info;
        var krauseNumber: String = info?.krauseNumber ?: "";
        val country: String = info?.countryName ?: "";
        val countryIso: String = info?.countryIso ?: "";
        // A null or empty denomination becomes "Unknown", so "" gives "Unknown", while "5 Cents"
        // passes through unchanged.
        val denomination: String = info?.denomination?.takeIf { it.isNotEmpty() } ?: "Unknown";
        val since: String = info?.since ?: "";
        val period: String = info?.period ?: "";
        // Joins the usedFor entries with joinToString's default ", " separator, so ["circulation",
        // "commemorative"] gives "circulation, commemorative"; a null list gives "".
        val usedFor: String = info?.usedFor?.joinToString(transform = IdentityCharSequenceTransform) ?: "";
        val shape: String = info?.shape ?: "";
        val edge: String = info?.edge ?: "";
        val designDate: String = info?.designDate ?: "";
        val designer: String = info?.designer ?: "";
        val name: String = info?.name ?: "";
        val variety: String = info?.since ?: "";
        val valueCoin: String = info?.since ?: "";
        val grade: String = info?.since ?: "";
        // getOrNull stores a missing image as a null path rather than throwing when fewer than
        // three images were saved.
        val pathCoin1: String? = activity.savedImageUrls.getOrNull(0);
        val pathCoin2: String? = activity.savedImageUrls.getOrNull(1);
        val pathCoin3: String? = activity.savedImageUrls.getOrNull(2);
        val physicalFeatures: PhysicalFeatures? = activity.startCoinInfo?.physicalFeatures;
        val thickness: String = physicalFeatures?.thickness ?: "";
        val diameter: String = physicalFeatures?.diameter ?: "";
        val weight: String = physicalFeatures?.weight ?: "";
        // A blank custom name is stored as "Optional"; any non-empty name is kept as typed.
        val nameCustomSet: String = customName.takeIf { it.isNotEmpty() } ?: "Optional";
        val countryFlag = activity.flagUrl;
        val countryName: String = info?.countryName ?: "";
        val imageUrls = activity.imageUrls;
        // Fields not set here keep the values the snapshot already has.
        val updatedSnap = coinSnap.copy(
            coinSnap.component1(),
            coinSnap.component2(),
            krauseNumber,
            country,
            countryIso,
            denomination,
            since,
            period,
            usedFor,
            shape,
            edge,
            designDate,
            designer,
            name,
            variety,
            valueCoin,
            grade,
            pathCoin1,
            pathCoin2,
            pathCoin3,
            coinSnap.component21(),
            thickness,
            diameter,
            weight,
            coinSnap.component25(),
            coinSnap.component26(),
            coinSnap.component27(),
            coinSnap.component28(),
            nameCustomSet,
            coinSnap.component30(),
            countryFlag,
            countryName,
            coinSnap.component33(),
            coinSnap.component34(),
            coinSnap.component35(),
            coinSnap.component36(),
            imageUrls,
            coinSnap.component38(),
            coinSnap.component39(),
        );
        // The copy above passes its arguments by position, so their order must match CoinSnap's
        // constructor; two swapped String values would still compile but be stored in the wrong
        // columns.
        activity.coinSnapDao.updateCoinSnap(updatedSnap);
        return Log.d("TAG11234", "saveDBDataStart: update " + coinSnap.idCoin);
    }
}
