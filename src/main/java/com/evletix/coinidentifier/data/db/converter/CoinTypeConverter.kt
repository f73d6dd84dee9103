/*
 * Room type converters that store lists of ChildCatalog and PopularContent as JSON strings with
 * Gson and read them back. Each pair of methods builds a TypeToken so that Gson keeps the element
 * type and does not return plain maps.
 */
package com.evletix.coinidentifier.data.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evletix.coinidentifier.domain.model.catalogFirebase.ChildCatalog
import com.evletix.coinidentifier.domain.model.popular.PopularContent

class CoinTypeConverter {
    @TypeConverter
    fun fromChildCatalogList(value: List<ChildCatalog>): String {
        // A new Gson is built on each call, so no state is shared between conversions.
        val gson = Gson()
        val type = object : TypeToken<List<ChildCatalog>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toChildCatalogList(value: String): List<ChildCatalog> {
        val gson = Gson()
        val type = object : TypeToken<List<ChildCatalog>>() {}.type
        // Text that is not a JSON array of these objects makes Gson throw a JsonSyntaxException.
        return gson.fromJson(value, type)
    }



    /**
     * Mirrors the ChildCatalog pair for PopularContent lists.
     */
    @TypeConverter
    fun fromPopularContentList(value: List<PopularContent>): String {
        val gson = Gson()
        val type = object : TypeToken<List<PopularContent>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toPopularContentList(value: String): List<PopularContent> {
        val gson = Gson()
        val type = object : TypeToken<List<PopularContent>>() {}.type
        return gson.fromJson(value, type)
    }
}
