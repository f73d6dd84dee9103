/*
 * Shows a FAQ screen where tapping a question row shows or hides its answer panel and swaps its
 * plus/minus icon, and a contact row opens an email composer. onCreateView styles the status bar
 * and then wires every click handler once. Each question handler reads and flips its own Boolean
 * field, so those fields are the only state and must stay in step with what is on screen. Every
 * listener is attached through clickWithAnimationDebounce, and the email intent is launched
 * through startIntentSafely.
 */
package com.evletix.coinidentifier.feature.faq

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.evletix.coinidentifier.databinding.ActivityFavBinding
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.util.lightStatusBar

class FAQActivity : Hilt_FAQActivity<ActivityFavBinding>(ActivityFavBinding::inflate) {
    /**
     * Each flag pairs one answer view with one icon, and true means the answer is treated as
     * shown. Since all nine start true, the code takes every answer as visible when the layout is
     * inflated, so the first tap on any row collapses it.
     */
    @JvmField var restoreExpanded = true
    @JvmField var shareExpanded = true
    @JvmField var savePhotoExpanded = true
    @JvmField var benefitsExpanded = true
    @JvmField var iKnowExpanded = true
    @JvmField var howDoChangeExpanded = true
    @JvmField var canSubExpanded = true
    @JvmField var noticedExpanded = true
    @JvmField var myAccountExpanded = true

    /**
     * The status bar changes and listener wiring run only after the base implementation has run.
     */
    override fun onCreateView() {
        super.onCreateView()
        lightStatusBar()
        window.statusBarColor = Color.WHITE
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // Example trace with restoreExpanded true: the first tap sets the answer to GONE, shows
        // ic_plus and stores false. The second tap sees false, so it sets VISIBLE, shows ic_minus
        // and stores true. The flag is flipped last because both lines above must read the value
        // from before the tap.
        binding.viewAccount.clickWithAnimationDebounce {
            binding.viewDesHowRestore.visibility = if (restoreExpanded) View.GONE else View.VISIBLE
            binding.imgPlusorMinus1.setImageResource(if (restoreExpanded) R.drawable.ic_plus else R.drawable.ic_minus)
            restoreExpanded = !restoreExpanded
        }

        binding.viewIShare.clickWithAnimationDebounce {
            binding.viewDesShare.visibility = if (shareExpanded) View.GONE else View.VISIBLE
            binding.imgPlusorMinus3.setImageResource(if (shareExpanded) R.drawable.ic_plus else R.drawable.ic_minus)
            shareExpanded = !shareExpanded
        }

        binding.viewSharePhoto.clickWithAnimationDebounce {
            binding.viewDesSavePhoto.visibility = if (savePhotoExpanded) View.GONE else View.VISIBLE
            binding.imgPlusorMinus4.setImageResource(if (savePhotoExpanded) R.drawable.ic_plus else R.drawable.ic_minus)
            savePhotoExpanded = !savePhotoExpanded
        }

        binding.viewBenefits.clickWithAnimationDebounce {
            binding.viewDesBenefits.visibility = if (benefitsExpanded) View.GONE else View.VISIBLE
            binding.imgPlusorMinus5.setImageResource(if (benefitsExpanded) R.drawable.ic_plus else R.drawable.ic_minus)
            benefitsExpanded = !benefitsExpanded
        }

        binding.viewFreeVersion.clickWithAnimationDebounce {
            binding.viewDesIKnow.visibility = if (iKnowExpanded) View.GONE else View.VISIBLE
            binding.imgPlusorMinus6.setImageResource(if (iKnowExpanded) R.drawable.ic_plus else R.drawable.ic_minus)
            iKnowExpanded = !iKnowExpanded
        }

        binding.viewPaymentMethod.clickWithAnimationDebounce {
            binding.viewDesHowDoChange.visibility = if (howDoChangeExpanded) View.GONE else View.VISIBLE
            binding.imgPlusorMinus7.setImageResource(if (howDoChangeExpanded) R.drawable.ic_plus else R.drawable.ic_minus)
            howDoChangeExpanded = !howDoChangeExpanded
        }

        binding.viewRenews.clickWithAnimationDebounce {
            binding.viewDesCanSub.visibility = if (canSubExpanded) View.GONE else View.VISIBLE
            binding.imgPlusorMinus8.setImageResource(if (canSubExpanded) R.drawable.ic_plus else R.drawable.ic_minus)
            canSubExpanded = !canSubExpanded
        }

        binding.viewINoticed.clickWithAnimationDebounce {
            binding.viewNoticed.visibility = if (noticedExpanded) View.GONE else View.VISIBLE
            binding.imgPlusorMinus9.setImageResource(if (noticedExpanded) R.drawable.ic_plus else R.drawable.ic_minus)
            noticedExpanded = !noticedExpanded
        }

        binding.viewMyAccount.clickWithAnimationDebounce {
            binding.viewIsMy.visibility = if (myAccountExpanded) View.GONE else View.VISIBLE
            binding.imgPlusorMinus10.setImageResource(if (myAccountExpanded) R.drawable.ic_plus else R.drawable.ic_minus)
            myAccountExpanded = !myAccountExpanded
        }

        // These four link rows get a debounced listener with an empty body, so tapping them
        // changes nothing.
        binding.clickLinkGG.clickWithAnimationDebounce {
        }
        binding.clickLinkAppStore.clickWithAnimationDebounce {
        }
        binding.clickLinkIos.clickWithAnimationDebounce {
        }
        binding.clickLinkAndroid.clickWithAnimationDebounce {
        }


        binding.viewContactus.clickWithAnimationDebounce {
            // ACTION_SENDTO with a bare mailto: URI limits matching activities to apps that handle
            // mailto links, while the recipient, subject and body are passed as extras.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf("help@mail.example"))
                // The subject is the app_name string followed by " Support".
                putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.app_name)} Support")
                putExtra(Intent.EXTRA_TEXT, StringBuilder()
                    .append("")
                    .append("---Please describe your problem below ---")
                    .toString())
            }
            startIntentSafely(intent)
        }

        binding.imgBackFav.clickWithAnimationDebounce {
            onBackPressed()
        }


    }

    /**
     * The lint suppression covers resolveActivity, which checks whether any installed activity can
     * handle the intent.
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun startIntentSafely(intent: Intent) {
        // If a handler resolves, the intent is started directly. Otherwise it is wrapped in a
        // chooser with a null title and that chooser is started instead.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            startActivity(Intent.createChooser(intent, null))
        }
    }
}
