// Stand-in for the app's billing boundary over Google Play Billing (com.android.billingclient):
// no store can be had here. It reports itself connected after init(), lists the three
// subscriptions the app sells with their prices, and answers every purchase unpaid: the premium
// state is never true and prefs.isUpgraded is never set.
package com.evletix.coinidentifier.billing

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BillingManager @Inject constructor() {

    private val connected = MutableLiveData<Boolean>()
    private val premium = BehaviorSubject.create<Boolean>()

    val isBillingClientConnected: LiveData<Boolean>
        get() = connected

    /** Emits the premium state once the purchases are known, after init(). */
    val isStateIsPremium: Observable<Boolean>
        get() = premium

    fun init() {
        connected.postValue(true)
        premium.onNext(false)
    }

    /** No purchase can be made here: nothing changes. */
    fun buy(activity: Activity, productId: String, type: String) {
        Log.i("BillingManager", "purchase of $productId ($type) not paid: no store")
    }

    /** Each subscription's id with its pricing phases. */
    fun subscriptionPrices(): Observable<List<Pair<String, List<SubscriptionInfo.ProductPrice>>>> =
        Observable.just(
            listOf(
                "buyweek" to listOf(SubscriptionInfo.ProductPrice("$4.99", 4.99, "USD")),
                "monthly" to listOf(SubscriptionInfo.ProductPrice("$9.99", 9.99, "USD")),
                "buyyeartrial" to listOf(SubscriptionInfo.ProductPrice("$29.99", 29.99, "USD"))
            )
        )
}
