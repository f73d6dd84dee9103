package com.evletix.coinidentifier.util

import android.content.Context
import android.widget.Toast

fun Context.makeToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** The whole text of the file [fileName] in the app's assets. */
fun Context.readJsonFromAssets(fileName: String): String =
    assets.open(fileName).bufferedReader().use { it.readText() }
