package com.evletix.coinidentifier.feature.process_scan.indetify

import android.os.Bundle
import com.evletix.coinidentifier.feature.collection.CollectionSubject

class ShowCollectionSheetAction(
    val collectionSubject: CollectionSubject,
    val activity: IdentifyCoinActivity2,
    val onResult: (List<Long>) -> Unit = {}
) : () -> Unit {

    /**
     * Arguments and callback are set before show, so the sheet can read the coin id, update flag
     * and set id; onResult gets the sheet's [coin id, set id].
     */
    override fun invoke() {
        val bundleOf = Bundle();
        bundleOf.putLong("ID_COIN", activity.coinSnapId)
        bundleOf.putBoolean("IS_UPDATE", activity.isSaving);
        bundleOf.putLong("ID_CUSTOM_SET", activity.idSet);
        collectionSubject.arguments = bundleOf;
        collectionSubject.subjectNotificationAddCollection =
            CollectionNameSetCallback(activity);
        collectionSubject.show(activity, onResult)
    }

}
