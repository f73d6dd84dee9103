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
     * Each flag drives one answer section and its icon. The click handler reads the flag before
     * flipping it, so a tap while it is true hides the answer and shows the plus icon, and the
     * next tap shows it again.
     */
    @JvmField var restoreCollapsed = true
    @JvmField var shareCollapsed = true
    @JvmField var savePhotoCollapsed = true
    @JvmField var benefitsCollapsed = true
    @JvmField var iKnowCollapsed = true
    @JvmField var howDoChangeCollapsed = true
    @JvmField var canSubCollapsed = true
    @JvmField var noticedCollapsed = true
    @JvmField var myAccountCollapsed = true

    override fun onCreateView() {
        super.onCreateView()
        lightStatusBar()
        window.statusBarColor = Color.WHITE
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.viewAccount.clickWithAnimationDebounce {
            // Visibility and icon come from the old flag value, so the flip must stay last in each
            // handler. The other eight handlers follow the same pattern.
            binding.viewDesHowRestore.visibility = if (restoreCollapsed) View.GONE else View.VISIBLE
            binding.imgPlusorMinus1.setImageResource(if (restoreCollapsed) R.drawable.ic_plus else R.drawable.ic_minus)
            restoreCollapsed = !restoreCollapsed
        }

        binding.viewIShare.clickWithAnimationDebounce {
            binding.viewDesShare.visibility = if (shareCollapsed) View.GONE else View.VISIBLE
            binding.imgPlusorMinus3.setImageResource(if (shareCollapsed) R.drawable.ic_plus else R.drawable.ic_minus)
            shareCollapsed = !shareCollapsed
        }

        binding.viewSharePhoto.clickWithAnimationDebounce {
            binding.viewDesSavePhoto.visibility = if (savePhotoCollapsed) View.GONE else View.VISIBLE
            binding.imgPlusorMinus4.setImageResource(if (savePhotoCollapsed) R.drawable.ic_plus else R.drawable.ic_minus)
            savePhotoCollapsed = !savePhotoCollapsed
        }

        binding.viewBenefits.clickWithAnimationDebounce {
            binding.viewDesBenefits.visibility = if (benefitsCollapsed) View.GONE else View.VISIBLE
            binding.imgPlusorMinus5.setImageResource(if (benefitsCollapsed) R.drawable.ic_plus else R.drawable.ic_minus)
            benefitsCollapsed = !benefitsCollapsed
        }

        binding.viewFreeVersion.clickWithAnimationDebounce {
            binding.viewDesIKnow.visibility = if (iKnowCollapsed) View.GONE else View.VISIBLE
            binding.imgPlusorMinus6.setImageResource(if (iKnowCollapsed) R.drawable.ic_plus else R.drawable.ic_minus)
            iKnowCollapsed = !iKnowCollapsed
        }

        binding.viewPaymentMethod.clickWithAnimationDebounce {
            binding.viewDesHowDoChange.visibility = if (howDoChangeCollapsed) View.GONE else View.VISIBLE
            binding.imgPlusorMinus7.setImageResource(if (howDoChangeCollapsed) R.drawable.ic_plus else R.drawable.ic_minus)
            howDoChangeCollapsed = !howDoChangeCollapsed
        }

        binding.viewRenews.clickWithAnimationDebounce {
            binding.viewDesCanSub.visibility = if (canSubCollapsed) View.GONE else View.VISIBLE
            binding.imgPlusorMinus8.setImageResource(if (canSubCollapsed) R.drawable.ic_plus else R.drawable.ic_minus)
            canSubCollapsed = !canSubCollapsed
        }

        binding.viewINoticed.clickWithAnimationDebounce {
            binding.viewNoticed.visibility = if (noticedCollapsed) View.GONE else View.VISIBLE
            binding.imgPlusorMinus9.setImageResource(if (noticedCollapsed) R.drawable.ic_plus else R.drawable.ic_minus)
            noticedCollapsed = !noticedCollapsed
        }

        binding.viewMyAccount.clickWithAnimationDebounce {
            binding.viewIsMy.visibility = if (myAccountCollapsed) View.GONE else View.VISIBLE
            binding.imgPlusorMinus10.setImageResource(if (myAccountCollapsed) R.drawable.ic_plus else R.drawable.ic_minus)
            myAccountCollapsed = !myAccountCollapsed
        }

        binding.clickLinkGG.clickWithAnimationDebounce {
        }
        binding.clickLinkAppStore.clickWithAnimationDebounce {
        }
        binding.clickLinkIos.clickWithAnimationDebounce {
        }
        binding.clickLinkAndroid.clickWithAnimationDebounce {
        }


        binding.viewContactus.clickWithAnimationDebounce {
            // ACTION_SENDTO with a bare "mailto:" URI limits the match to email apps. The
            // recipient goes in EXTRA_EMAIL instead of the URI.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf("help@mail.example"))
                putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.app_name)} Support")
                // The body opens with a prompt line so the user types below it.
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
     * Without matching package-visibility queries, resolveActivity can return null even when a
     * mail app is installed. In that case the chooser branch runs.
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun startIntentSafely(intent: Intent) {
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            // Starting a chooser does not throw ActivityNotFoundException when nothing handles the
            // intent, so this branch cannot crash the screen.
            startActivity(Intent.createChooser(intent, null))
        }
    }
}
