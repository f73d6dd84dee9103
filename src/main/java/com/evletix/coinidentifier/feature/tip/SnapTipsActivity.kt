/*
 * Tips screen that gives both system bars the same fixed colour, then calls
 * transparentStatusBarNavigation. That call runs last, so its settings take precedence. Continue
 * simply finishes the screen.
 */
package com.evletix.coinidentifier.feature.tip

import android.graphics.Color
import com.evletix.coinidentifier.databinding.ActivitySnaptipsBinding
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.common.util.transparentStatusBarNavigation

class SnapTipsActivity : Hilt_SnapTipsActivity<ActivitySnaptipsBinding>(ActivitySnaptipsBinding::inflate) {
    override fun onCreateView() {
        super.onCreateView()
        
        window.navigationBarColor = Color.parseColor("#1F1F1F")
        window.statusBarColor = Color.parseColor("#1F1F1F")
        transparentStatusBarNavigation(this)

        binding.viewContinue.clickWithAnimationDebounce {
            finish()
        }
    }
}
