// Stand-in, with BillingManager, for the app's billing boundary over Google Play Billing
// (com.android.billingclient), whose store cannot be had here.
package com.evletix.coinidentifier.billing

/** A subscription's pricing phases. */
class SubscriptionInfo {

    /** One pricing phase: the formatted price, the amount and its ISO 4217 currency code. */
    data class ProductPrice(
        val price: String?,
        val priceAmount: Double?,
        val priceCurrencyCode: String?
    )
}
