/*
 * Runs the app-open ad screen. It asks App.app.openBackground to load an ad, then after a 500 ms
 * pause either shows the ad or goes straight to the completion action. That action sets
 * finishOnBack and dispatches a back press, which the registered callback turns into finish().
 * App.app.canOpenBackground is false while this screen is alive and true again in onDestroy.
 */
package com.evletix.coinidentifier.feature.open_ad

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.databinding.ActivityOpenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.common.util.transparent
import com.evletix.coinidentifier.common.utils.tryOrNull

class OpenActivity:Hilt_OpenActivity<ActivityOpenBinding>(ActivityOpenBinding::inflate) {
    /**
     * Set only by the completion action; until then every back press reaches the callback and does
     * nothing.
     */
    private var finishOnBack = false
    private fun registerBackCallback(){
        // Back is ignored until the ad flow has completed
        onBackPressedDispatcher.addCallback(this,object :OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                if(finishOnBack) finish()
            }
        })
    }

    private fun showOpenAd(){
        transparent()
        lightStatusBar()
        val action = {
            tryOrNull{
                finishOnBack = true
                // This press reaches the callback from registerBackCallback, which now sees
                // finishOnBack as true and finishes.
                onBackPressedDispatcher.onBackPressed()
            }
        }
        App.app.canOpenBackground = false
        loadAndShowAd(true) { action() }
    }

    private fun loadAndShowAd(isFirst:Boolean, action:()->Unit){
        App.app.openBackground.loadAd(this){ canShow ->
            if(canShow){
                lifecycleScope.launch(Dispatchers.Main) {
                    // Both branches are launched in lifecycleScope, so the pending delay and
                    // action are cancelled if the activity is destroyed first.
                    delay(500L)
                    App.app.openBackground.loadOrShowIfAvailable(this@OpenActivity,false,action)
                }
            }else{
                lifecycleScope.launch(Dispatchers.Main){
                    delay(500L)
                    action()
                }

            }
        }
    }

    override fun onCreateView() {
        super.onCreateView()
        showOpenAd()
        registerBackCallback()
    }

    override fun onDestroy() {
        // Restores the flag that showOpenAd cleared.
        App.app.canOpenBackground = true
        super.onDestroy()
    }

}
