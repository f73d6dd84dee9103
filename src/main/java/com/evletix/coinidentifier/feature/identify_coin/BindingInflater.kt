/*
 * Function types and shared values that supply the identify-coin activity's view binding and its
 * dialogs, each initializer building a new instance on every call.
 */
package com.evletix.coinidentifier.feature.identify_coin

import android.view.LayoutInflater
import com.evletix.coinidentifier.databinding.ActivityIdentifyCoinBinding
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import com.evletix.coinidentifier.common.dialog.NotificationSubject
import com.evletix.coinidentifier.feature.coin.CoinSubject

typealias Inflater<T> = (LayoutInflater) -> T
typealias CoinSubjectInitializer = () -> CoinSubject
typealias CollectionSubjectInitializer = () -> CollectionSubject
typealias NotificationSubjectInitializer = () -> NotificationSubject


/**
 * Method reference to the generated binding's single-argument inflate overload, so callers pass
 * only a LayoutInflater and get the root binding.
 */
val ActivityBindingInflater: Inflater<ActivityIdentifyCoinBinding> = ActivityIdentifyCoinBinding::inflate

// Factories for the activity's lazily created dialogs.
val coinSubjectInitializer: CoinSubjectInitializer = { CoinSubject() }
val collectionSubjectInitializer: CollectionSubjectInitializer = { CollectionSubject() }
val notificationSubjectInitializer: NotificationSubjectInitializer = { NotificationSubject() }
