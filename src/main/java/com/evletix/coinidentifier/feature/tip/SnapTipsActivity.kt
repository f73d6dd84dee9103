package com.evletix.coinidentifier.feature.tip

import android.graphics.Color
import bj.AndroidEntryPoint
import lg.ActivitySnaptipsBinding
import vf.clickWithAnimationDebounce
import vf.transparentStatusBarNavigation

@AndroidEntryPoint
class SnapTipsActivity : Hilt_SnapTipsActivity<ActivitySnaptipsBinding>(ActivitySnaptipsBinding::inflate) {
    override fun onCreateView() {
        super.onCreateView()
        
        // These dark bar colors are set before transparentStatusBarNavigation, so that call is
        // applied last.
        window.navigationBarColor = Color.parseColor("#1F1F1F")
        window.statusBarColor = Color.parseColor("#1F1F1F")
        transparentStatusBarNavigation()

        // Continue only closes the tips screen, returning to whatever opened it.
        binding.viewContinue.clickWithAnimationDebounce {
            finish()
        }
    }
}
