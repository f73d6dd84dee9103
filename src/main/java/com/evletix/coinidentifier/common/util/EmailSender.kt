package com.evletix.coinidentifier.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Sends files by e-mail through the user's mail app. */
class EmailSender(private val context: Context) {

    /**
     * Opens the share chooser with an e-mail to [emailTo] holding [body] and the file at
     * [filePath] attached. The file is shared through the app's FileProvider
     * ("<package name>.provider"), so it must lie in a folder that provider's paths list.
     */
    fun sendEmailWithAttachment(filePath: String, emailTo: String, body: String) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(filePath))
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(emailTo))
            putExtra(Intent.EXTRA_TEXT, body)
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(intent, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
