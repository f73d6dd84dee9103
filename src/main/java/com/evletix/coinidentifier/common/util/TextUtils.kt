package com.evletix.coinidentifier.common.util

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

private val NUMBER = Regex("\\d+(?:\\.\\d+)?")

/**
 * The numbers written in [text], in order. Thousands separators are dropped first, so
 * "$1,200 - $1,500.50" gives [1200.0, 1500.5].
 */
fun detectNumbers(text: String): List<Float> =
    NUMBER.findAll(text.replace(",", "")).map { it.value.toFloat() }.toList()

/** [time] (epoch milliseconds) as a date in the user's medium date format. */
fun getTimeFormatted(time: Long, context: Context): String =
    DateFormat.getMediumDateFormat(context).format(Date(time))
