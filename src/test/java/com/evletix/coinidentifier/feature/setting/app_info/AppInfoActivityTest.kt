/*
 * Checks the app info screen: the mail card starts a send-to intent addressed to the help address,
 * and the back image finishes the activity.
 */
package com.evletix.coinidentifier.feature.setting.app_info

import android.content.Intent
import com.evletix.coinidentifier.feature.setting.unwrapChooser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInfoActivityTest {

    @Test
    fun supportMailThenBack() {
        val activity = Robolectric.buildActivity(AppInfoActivity::class.java).setup().get()
        activity.binding.cardSendMail.performClick()
        // The mail may arrive wrapped in a chooser; unwrapping it exposes the mail's own action
        // and recipients.
        val mail = shadowOf(activity).nextStartedActivity.unwrapChooser()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertArrayEquals(arrayOf("help@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        activity.binding.imgBack.performClick()
        assertTrue(activity.isFinishing)
    }
}
