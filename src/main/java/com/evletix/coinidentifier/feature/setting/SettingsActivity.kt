/*
 * Runs the settings screen, where each card or row gets a debounced click handler that opens
 * another screen, shares a store link, composes a support email, shows the ads privacy options
 * form or closes the activity. onCreateView paints both system bars white with light icons and
 * binds the handlers once. onResume calls initObserver each time, which hides the premium row for
 * upgraded users and shows the privacy row only when the consent manager says it is required. The
 * support email goes from sendSupportEmail into startIntentSafely, which launches it directly or
 * through a chooser.
 */
package com.evletix.coinidentifier.feature.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import com.evletix.coinidentifier.ads.GoogleMobileAdsConsentManager
import androidx.core.app.ShareCompat
import com.google.android.ump.FormError
import com.evletix.coinidentifier.databinding.ActivitySettingsBinding
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDispose
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.util.clickWithAnimationDebounce
import com.evletix.coinidentifier.util.lightNavigationBar
import com.evletix.coinidentifier.util.lightStatusBar
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import com.evletix.coinidentifier.navigation.showAppInfo
import com.evletix.coinidentifier.navigation.showCurrencyPreferred
import com.evletix.coinidentifier.navigation.showFAQ
import com.evletix.coinidentifier.navigation.showLanguage

class SettingsActivity : Hilt_SettingsActivity<ActivitySettingsBinding>(ActivitySettingsBinding::inflate) {

    /**
     * Injected by Hilt; used both to decide whether viewUpm is shown and to display the privacy
     * options form.
     */
    @Inject
    lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager

    private fun bindClickListeners() = with(binding) {
        cardLanguage.clickWithAnimationDebounce {
            showLanguage(true, false)
        }
        viewUpm.clickWithAnimationDebounce {
            googleMobileAdsConsentManager.showPrivacyOptionsForm(this@SettingsActivity) {
                onFormDismissed(it)
            }
        }
        cardCurrency.clickWithAnimationDebounce {
            showCurrencyPreferred()
        }
        btClose.clickWithAnimationDebounce {
            finish()
        }
        viewHelp.clickWithAnimationDebounce {
            showFAQ()
        }
        cardTell.clickWithAnimationDebounce {
            // Shares plain text holding the store listing URL built from this app's package name,
            // with the app name as chooser title.
            ShareCompat.IntentBuilder(this@SettingsActivity)
                .setType("text/plain")
                .setChooserTitle(getString(R.string.app_name))
                .setText("https://play.google.com/store/apps/details?id=" + packageName)
                .startChooser()
        }
        cardInfo.clickWithAnimationDebounce {
            showAppInfo()
        }
        cardSuggestion.clickWithAnimationDebounce {
            sendSupportEmail()
        }
        viewPremium.clickWithAnimationDebounce {
            navigator.startIAP()
        }
        viewPolicy.clickWithAnimationDebounce {
            navigator.openPrivacy()
        }
        viewTermOf.clickWithAnimationDebounce {
            navigator.openTermsOfService()
        }
    }

    // Nothing to do once the privacy options form is closed.
    private fun onFormDismissed(formError: FormError?) {
    }


    private fun initObserver() = with(binding) {
        // Called from onResume, so the lifecycle scope disposes this subscription at the matching
        // onPause; each resume subscribes afresh without piling up old subscriptions.
        prefs.isUpgraded
            .asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .autoDispose(scope())
            .subscribe { isPremium ->
                viewPremium.visibility = if (isPremium) View.GONE else View.VISIBLE
            }

        // Checked once per resume rather than observed, so a consent change while the screen is in
        // front appears only after the next resume.
        viewUpm.visibility =
            if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) View.VISIBLE else View.GONE
    }


    /**
     * On newer Android versions, package visibility rules can make resolveActivity return null
     * even when a mail app exists; the chooser branch still lets the user pick one, whereas
     * starting an intent with no handler would throw ActivityNotFoundException.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun startIntentSafely(mailIntent: Intent) {
        val activityInfo = mailIntent.resolveActivity(packageManager)
        if (activityInfo != null) {
            //Component found. Ok, fire the intent
            startActivity(mailIntent)
        } else {
            //No component found. Show a chooser!
            startActivity(Intent.createChooser(mailIntent, null))
        }
    }


    fun sendSupportEmail() {
        // ACTION_SENDTO with a bare mailto URI limits handlers to email apps; the recipient goes
        // in EXTRA_EMAIL as an array.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@mail.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Support")
        //message txt
        var body =
            "\n\n--- Please don't delete this lines below. They will help us better identify your problem ---\n\n"
        //Setting up important data
        val packageLine = "Package: " + packageName + "\n"
        // Leading blank lines leave room for the user's message above the diagnostic block of
        // package, app version, device brand and model, SDK level and OS release.
        body += packageLine
        body += "App Version: 993120010.1\n"
        body += "Device: " + Build.BRAND + " " + Build.MODEL + "\n"
        body += "SDK: " + Build.VERSION.SDK_INT + "\n"
        body += "System Version: " + Build.VERSION.RELEASE + "\n"
        body += "System Build Model:" + Build.MODEL + " "
        emailIntent.putExtra(Intent.EXTRA_TEXT, body)
        startIntentSafely(emailIntent)
    }

    override fun onCreateView() {
        super.onCreateView()
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        lightStatusBar()
        lightNavigationBar()
        // Listeners are bound once here, unlike the observer, which is re-run on every resume.
        bindClickListeners()
    }

    override fun onResume() {
        initObserver()
        super.onResume()
    }
}
