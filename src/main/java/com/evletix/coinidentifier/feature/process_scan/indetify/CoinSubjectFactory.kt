/*
 * Zero-argument factory that builds a new CoinSubject on every call.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import com.evletix.coinidentifier.feature.coin.CoinSubject

object CoinSubjectFactory : () -> CoinSubject {

    override fun invoke(): CoinSubject {
        return CoinSubject()
    }

}
