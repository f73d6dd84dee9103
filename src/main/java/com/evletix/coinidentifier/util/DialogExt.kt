package com.evletix.coinidentifier.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** Shows this dialog in [activity], tagged with the dialog's class name. */
fun DialogFragment.show(activity: FragmentActivity) {
    show(activity.supportFragmentManager, this::class.java.simpleName)
}
