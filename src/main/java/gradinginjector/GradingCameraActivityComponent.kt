package gradinginjector

import com.evletix.coinidentifier.feature.grading.GradingCameraActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Members injection for GradingCameraActivity, reached through Hilt_GradingCameraActivity's cast of its activity component.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface GradingCameraActivityComponent {
    fun injectGradingCameraActivity(activity: GradingCameraActivity)
}
