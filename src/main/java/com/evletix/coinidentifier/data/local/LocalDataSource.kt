/*
 * Both assets are read and parsed synchronously on the calling thread, and the results go straight
 * into shared app state, not back to the caller. If an asset is missing, the exception from
 * assets.open reaches the caller.
 */
package com.evletix.coinidentifier.data.local

import android.content.Context
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.common.config.AppConfig
import com.evletix.coinidentifier.domain.model.catalogFirebase.ChildCatalog
import com.evletix.coinidentifier.domain.model.popular.Popular
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Loads the data shipped in the assets: the official sets (popular.json) into
 * AppConfig.dataPopular and the coin catalog (catalog.json) into App.app.currentDataLogChild.
 */
@Singleton
class LocalDataSource @Inject constructor(
    @ApplicationContext private val context: Context,
    private val config: AppConfig
) {

    fun execute(params: Unit) {
        // popular.json is read first. If it fails, catalog.json is never read. An empty popular
        // file turns into an empty list, while the catalog can be left null.
        config.dataPopular = read("popular.json", object : TypeToken<List<Popular>>() {}) ?: emptyList()
        App.app.currentDataLogChild = read("catalog.json", object : TypeToken<List<ChildCatalog>>() {})
    }

    /**
     * The TypeToken carries the full generic type, so Gson builds typed lists instead of maps. use
     * closes the reader even when parsing throws.
     */
    private fun <T> read(fileName: String, type: TypeToken<T>): T? =
        context.assets.open(fileName).bufferedReader().use { Gson().fromJson(it, type.type) }
}
