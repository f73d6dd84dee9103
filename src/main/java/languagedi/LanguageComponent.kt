package languagedi

import com.evletix.coinidentifier.feature.language.LanguageActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for LanguageActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface LanguageComponent {
    fun injectLanguageActivity(activity: LanguageActivity)
}
