/*
 * Applies the language saved in prefs to this activity's resources, then inflates the view
 * binding, sets it as content, and finally calls onCreateView for subclasses. A subclass passes
 * its binding's inflate function to the constructor. The injected fields must be filled before
 * onCreate runs, because onCreate reads prefs straight away.
 */
package com.evletix.coinidentifier.common.base

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evletix.coinidentifier.data.prefs.AppPrefs
import com.evletix.coinidentifier.data.local.LocalDataSource
import javax.inject.Inject
import com.evletix.coinidentifier.billing.BillingManager
import androidx.viewbinding.ViewBinding
import com.evletix.coinidentifier.navigation.Navigator
import java.util.Locale

open class BaseActivity<VB : ViewBinding>(val bindingInflater: (LayoutInflater) -> VB) :
    AppCompatActivity() {

    @Inject
    lateinit var billingManager: BillingManager

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var prefs: AppPrefs

    @Inject
    lateinit var fetchDataLocal: LocalDataSource


    /**
     * Inflated on first access, which is normally setContentView in onCreate; every later access
     * returns that same instance.
     */
    val binding: VB by lazy { bindingInflater.invoke(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val locale: String = prefs.keyAppLanguage.get()

        // The locale is applied before setContentView so that inflated views pick up the chosen
        // language and its layout direction.
        val myLocale = Locale(locale)
        Locale.setDefault(myLocale)
        val config: Configuration = resources.configuration
        config.locale = myLocale
        config.setLayoutDirection(myLocale)
        resources.updateConfiguration(config, resources.displayMetrics)
        setContentView(binding.root)
        onCreateView()
    }

    /**
     * Does nothing below API 26; true clears the light-navigation-bar flag and false sets it,
     * leaving other visibility flags untouched.
     */
    fun AppCompatActivity.setNavBarLightDark(isLight: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val flags: Int = this.window.decorView.systemUiVisibility
        val newFlags: Int = if (isLight) {
            flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        } else {
            flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        this.window.decorView.systemUiVisibility = newFlags
    }

    /**
     * Runs after the content view is set, so subclasses can use binding views here.
     */
    open fun onCreateView() {}
}
