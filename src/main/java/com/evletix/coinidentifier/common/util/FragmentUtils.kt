/*
 * Shows a dialog by forwarding to the aliased show extension; the alias stops the method from
 * calling itself.
 */
package com.evletix.coinidentifier.common.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.evletix.coinidentifier.util.show as showIn

/** Object form of the dialog helpers. */
object FragmentUtils {

    fun show(dialog: DialogFragment, activity: FragmentActivity) {
        dialog.showIn(activity)
    }
}
