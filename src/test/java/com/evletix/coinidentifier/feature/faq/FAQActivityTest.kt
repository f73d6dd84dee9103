/*
 * Checks the FAQ screen: tapping each question toggles its answer's visibility and turns its icon
 * between plus and minus, the contact view starts a mail to the support address, and the back icon
 * closes the screen. The taps go in two passes over every question, with the clock moved on
 * between passes.
 */
package com.evletix.coinidentifier.feature.faq

import android.content.Intent
import android.os.Looper
import android.view.View
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.feature.setting.unwrapChooser
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FAQActivityTest {

    @Test
    fun eachQuestionOpensAndClosesItsAnswerThenContactAndBack() {
        val activity = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        val b = activity.binding
        // Each triple holds a question view, the answer it toggles and the icon that shows its
        // state.
        val rows = listOf(
            Triple(b.viewAccount, b.viewDesHowRestore, b.imgPlusorMinus1),
            Triple(b.viewIShare, b.viewDesShare, b.imgPlusorMinus3),
            Triple(b.viewSharePhoto, b.viewDesSavePhoto, b.imgPlusorMinus4),
            Triple(b.viewBenefits, b.viewDesBenefits, b.imgPlusorMinus5),
            Triple(b.viewFreeVersion, b.viewDesIKnow, b.imgPlusorMinus6),
            Triple(b.viewPaymentMethod, b.viewDesHowDoChange, b.imgPlusorMinus7),
            Triple(b.viewRenews, b.viewDesCanSub, b.imgPlusorMinus8),
            Triple(b.viewINoticed, b.viewNoticed, b.imgPlusorMinus9),
            Triple(b.viewMyAccount, b.viewIsMy, b.imgPlusorMinus10)
        )
        // In the first pass a tap leaves the answer gone with a plus icon; in the second pass a
        // tap shows it with a minus icon.
        for ((expected, icon) in listOf(View.GONE to R.drawable.ic_plus, View.VISIBLE to R.drawable.ic_minus)) {
            for ((question, answer, sign) in rows) {
                question.performClick()
                assertEquals(expected, answer.visibility)
                assertEquals(icon, shadowOf(sign.drawable).createdFromResId)
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the tap debounce
        }
        b.viewContactus.performClick()
        // The mail intent arrives inside a chooser and is unwrapped before its action and address
        // are checked.
        val mail = shadowOf(activity).nextStartedActivity.unwrapChooser()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertArrayEquals(arrayOf("help@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        b.imgBackFav.performClick()
        assertTrue(activity.isFinishing)
    }
}
