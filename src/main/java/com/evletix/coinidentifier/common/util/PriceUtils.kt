package com.evletix.coinidentifier.common.util

import java.text.NumberFormat
import java.util.Currency

object PriceUtils {

    /** [price] in the currency [currencyCode] (ISO 4217), e.g. 4.99 and "USD" give "$4.99". */
    fun formatPrice(price: Float, currencyCode: String): String {
        val format = NumberFormat.getCurrencyInstance()
        format.currency = Currency.getInstance(currencyCode)
        format.maximumFractionDigits = 2
        return format.format(price)
    }
}
