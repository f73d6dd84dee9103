/*
 * Opens the activity's collection dialog for its current coinSnapId, passing the id under
 * "ID_COIN" and false under "IS_UPDATE".
 */
package com.evletix.coinidentifier.feature.identify_coin

import android.os.Bundle
import com.evletix.coinidentifier.util.show

class ShowCollectionDialogAction(
    private val activity: IdentifyCoinActivity
) : Function0<Unit> {
    override fun invoke() {
        // Returning early when the dialog is already added keeps the same dialog instance from
        // being shown twice.
        if (activity.collectionSubject.isAdded) return
        val args = Bundle()
        args.putLong("ID_COIN", activity.coinSnapId)
        args.putBoolean("IS_UPDATE", false)
        activity.collectionSubject.arguments = args
        activity.collectionSubject.show(activity)
    }


}
