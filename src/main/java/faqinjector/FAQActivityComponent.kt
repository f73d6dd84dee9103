package faqinjector

import com.evletix.coinidentifier.feature.faq.FAQActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/** Members injection for FAQActivity, called by its hand-written Hilt base class. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface FAQActivityComponent {
    fun injectFAQActivity(activity: FAQActivity)
}
