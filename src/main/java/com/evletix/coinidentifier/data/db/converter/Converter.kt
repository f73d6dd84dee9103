/*
 * Room type converter that stores a list of strings as one JSON array string, so ["a","b"] is
 * saved as the text ["a","b"] and parsed back.
 */
package com.evletix.coinidentifier.data.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class Converter {

    @TypeConverter
    fun fromArrayList(list: List<String>): String {
        val type: Type = object : TypeToken<List<String>>() {}.type
        return Gson().toJson(list, type)
    }

    @TypeConverter
    fun fromString(value: String): List<String> {
        val type: Type = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(value, type)
    }

}
