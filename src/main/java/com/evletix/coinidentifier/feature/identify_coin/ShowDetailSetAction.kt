/*
 * Callback that calls the activity's showDetailCustomSet navigation extension with the stored coin
 * id and name.
 */
package com.evletix.coinidentifier.feature.identify_coin

import com.evletix.coinidentifier.navigation.showDetailCustomSet

class ShowDetailSetAction(
    private val activity: IdentifyCoinActivity,
    private val coinId: Long, private val coinName : String
) : Function0<Unit> {
    override fun invoke() {
        activity.showDetailCustomSet(coinId, coinName)
    }
}
