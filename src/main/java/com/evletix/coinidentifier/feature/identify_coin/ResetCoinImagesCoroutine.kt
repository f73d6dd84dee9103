/*
 * Activity extension that sets the large preview and three thumbnail images to the failure
 * drawable and sets stroke width to zero on all three coin cards.
 */
package com.evletix.coinidentifier.feature.identify_coin

import com.evletix.coinidentifier.R

fun IdentifyCoinActivity.resetCoinImages() {
    with(binding) {
        imgCoinShowMax.setImageResource(R.drawable.coin_is_fails)
        imgCoin1.setImageResource(R.drawable.coin_is_fails)
        imgCoin1.setImageResource(R.drawable.coin_is_fails)
        imgCoin2.setImageResource(R.drawable.coin_is_fails)
        imgCoin3.setImageResource(R.drawable.coin_is_fails)

        cardCoin1.strokeWidth = 0      // xóa viền
        cardCoin2.strokeWidth = 0      // xóa viền
        cardCoin3.strokeWidth = 0      // xóa viền
    }
}
