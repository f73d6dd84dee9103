/*
 * Shows an app info screen where the back control closes it and the mail card writes a support
 * email. onCreateView sets the status bar and attaches both listeners. The mail path builds a
 * SENDTO intent with a subject and device details, then passes it to startIntentSafely, which
 * picks the launch route.
 */
package com.evletix.coinidentifier.feature.setting.app_info

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import com.evletix.coinidentifier.databinding.ActivittyAppInfoBinding
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.util.lightStatusBar

class AppInfoActivity : Hilt_AppInfoActivity<ActivittyAppInfoBinding>(ActivittyAppInfoBinding::inflate) {


    private fun sendSupportEmail() {
        // ACTION_SENDTO with a bare mailto: URI limits handlers to mail apps; EXTRA_EMAIL takes a
        // String array, not a single String.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("help@mail.example"))
            val title = "${getString(R.string.app_name)} Support"
            putExtra(Intent.EXTRA_SUBJECT, title)
            
            val packageInfo = "Package: $packageName\n"
            val brandInfo = "Device: ${Build.BRAND} ${Build.MODEL}\n"
            val sdkInfo = "SDK: ${Build.VERSION.SDK_INT}\n"
            val systemVersionInfo = "System Version: ${Build.VERSION.RELEASE}\n"
            val systemBuildModelInfo = String.format(
                "System Build Model:%s ", Build.MODEL
            )
            // The body starts with two blank lines so the user types above the marker. Device
            // details follow one per line, and the build model line has no trailing newline
            // because it comes last.
            putExtra(
                Intent.EXTRA_TEXT,
                ("\n\n--- Please don't delete this lines below. They will help us better identify your problem ---\n\n"
                        + packageInfo + "App Version: 993120010.1\n"
                        + brandInfo
                        + sdkInfo + systemVersionInfo
                        + systemBuildModelInfo)
            )
        }
        startIntentSafely(intent)
    }

    private fun setupClickListeners() {
        binding.imgBack.clickWithAnimationDebounce { onBackPressed() }
        binding.cardSendMail.clickWithAnimationDebounce { sendSupportEmail() }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun startIntentSafely(intent: Intent) {
        // If no activity resolves the intent, the code opens a chooser over the same intent
        // instead.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            startActivity(Intent.createChooser(intent, null))
        }
    }

    override fun onCreateView() {
        super.onCreateView()
        configureStatusBar()

        setupClickListeners()
    }

    fun configureStatusBar() {
        // Light status bar icons stay readable against the white colour set on the next line.
        lightStatusBar()
        window.statusBarColor = Color.WHITE
    }
}
