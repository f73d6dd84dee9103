/*
 * Splash activity built on the plain Activity base: it lightens the navigation bar, hands control
 * to showSplash, and finishes itself from the callback.
 */
package com.evletix.coinidentifier.feature.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import com.evletix.coinidentifier.navigation.showSplash
import com.evletix.coinidentifier.util.lightNavigationBar

@SuppressLint("CustomSplashScreen")
class CustomSplash : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.lightNavigationBar()
        showSplash() {
            finish()
        }
    }
}
