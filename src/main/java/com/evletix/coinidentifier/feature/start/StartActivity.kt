/*
 * Welcome screen shown full screen with light system bars. Its description text carries tappable
 * terms and privacy links, and its Continue button routes onward. Continue records that the screen
 * was passed, then opens either the paywall or the main screen.
 */
package com.evletix.coinidentifier.feature.start

import android.os.Bundle
import android.view.View
import com.evletix.coinidentifier.databinding.ActivityStartBinding
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.common.util.fullScreen
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import com.evletix.coinidentifier.common.util.makeLinks
import com.evletix.coinidentifier.common.util.navHeight
import com.evletix.coinidentifier.common.utils.tryOrNull

class StartActivity : Hilt_StartActivity<ActivityStartBinding>(ActivityStartBinding::inflate) {

    private fun setupLegalLinks() {
        binding.bottomView.layoutParams.height = navHeight()
        // Link setup runs inside tryOrNull, so an exception from makeLinks is not thrown out of
        // onCreate.
        tryOrNull {
            binding.tvDesc.makeLinks(
                Pair(getString(R.string.terms_of_use), View.OnClickListener { navigator.openTermsOfService() }),
                Pair(getString(R.string.privacy_policy), View.OnClickListener { navigator.openPrivacy() })
            )
        }
    }

    private fun setupContinueButton() {
        binding.viewContinue.clickWithAnimationDebounce(scale = 0.95f) {
            // Read before it is written, so the first Continue of a free user opens the paywall.
            val isFirst = prefs.isFirst().get()
            prefs.isFirst().set(true)

            // Example: a free user whose flag is stored false goes to the paywall, and a later
            // Continue reads true and goes to main. An upgraded user always goes to main. Both
            // branches call finish, so pressing back never returns to this screen.
            if (!prefs.isUpgraded.get() && !isFirst) {
                navigator.startIAP(isStartActivity = true)
                finish()
            } else {
                navigator.startMain()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen()
        lightNavigationBar()
        lightStatusBar()

        setupLegalLinks()
        setupContinueButton()
    }
}
