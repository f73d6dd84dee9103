package currency

import com.evletix.coinidentifier.feature.currency.CurrencyPreferredActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for CurrencyPreferredActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface CurrencyPreferredComponent {
    fun injectCurrencyPreferredActivity(activity: CurrencyPreferredActivity)
}
