/*
 * Replaces the large preview and the coin thumbnails with the coin_is_fails drawable, reading the
 * views from the activity's binding, so it must run after the binding exists and on the main
 * thread.
 */
package com.evletix.coinidentifier.feature.process_scan.indetify

import com.evletix.coinidentifier.R

class ShowCoinFailImagesCoroutine {
    private val activity: IdentifyCoinActivity2

    public constructor(activity: IdentifyCoinActivity2) {
        this.activity = activity;
    }

    public operator fun invoke() {
        val binding = activity.binding
        binding.imgCoinShowMax.setImageResource(R.drawable.coin_is_fails)
        binding.imgCoin1.setImageResource(R.drawable.coin_is_fails)
        binding.imgCoin1.setImageResource(R.drawable.coin_is_fails)
        binding.imgCoin2.setImageResource(R.drawable.coin_is_fails)
    }
}
