package com.evletix.coinidentifier.feature.currency.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.evletix.coinidentifier.R

/** Asks to confirm the currency of [showDialog]'s country; only a confirmation calls back. */
class CurrencyDialog(private val activity: Activity) {

    fun showDialog(country: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.shell_change_currency_to, country))
            .setPositiveButton(R.string.shell_ok) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.shell_cancel, null)
            .show()
    }
}
