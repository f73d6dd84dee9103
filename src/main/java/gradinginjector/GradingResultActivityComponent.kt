package gradinginjector

import com.evletix.coinidentifier.feature.grading.GradingResultActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Members injection for GradingResultActivity, reached through Hilt_GradingResultActivity's cast of its activity component.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface GradingResultActivityComponent {
    fun injectGradingResultActivity(activity: GradingResultActivity)
}
