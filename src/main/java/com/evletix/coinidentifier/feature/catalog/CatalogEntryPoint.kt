package com.evletix.coinidentifier.feature.catalog

import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** What the catalog fragments take from the app's graph (they are not Hilt fragments). */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface CatalogEntryPoint {
    fun appConfig(): AppConfig
    fun coinCollectionRepository(): CoinCollectionRepository
}
