package gradinginjector

import com.evletix.coinidentifier.feature.grading.GradingLoadingActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Members injection for GradingLoadingActivity, reached through Hilt_GradingLoadingActivity's cast of its activity component.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface GradingLoadingActivityComponent {
    fun injectGradingLoadingActivity(activity: GradingLoadingActivity)
}
