/*
 * Shows a fixed list of thirteen languages and marks one as selected. The starting selection is
 * read from prefs.keyAppLanguage once, when the adapter is built; a saved code that is not in the
 * list falls back to English, the first entry. Assigning itemLanguage moves the check mark by
 * redrawing every row, and nothing here writes prefs.
 */
package com.evletix.coinidentifier.common.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.data.prefs.AppPrefs
import com.evletix.coinidentifier.databinding.ItemLanguageBinding
import javax.inject.Inject

/**
 * The languages the app can be shown in. The selected row is [itemLanguage]; it starts at the
 * language already saved, and a tap only reports the row through [setItemClick].
 */
class LanguageAdapter @Inject constructor(prefs: AppPrefs) :
    RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    /**
     * key is the code matched against prefs; name is written in the language itself, so it is not
     * translated.
     */
    private val languages = listOf(
        LanguageItem("en", "English"),
        LanguageItem("es", "Español"),
        LanguageItem("fr", "Français"),
        LanguageItem("de", "Deutsch"),
        LanguageItem("it", "Italiano"),
        LanguageItem("pt", "Português"),
        LanguageItem("ru", "Русский"),
        LanguageItem("ja", "日本語"),
        LanguageItem("ko", "한국어"),
        LanguageItem("zh", "中文"),
        LanguageItem("hi", "हिन्दी"),
        LanguageItem("ar", "العربية"),
        LanguageItem("vi", "Tiếng Việt")
    )

    private var itemClick: (LanguageItem) -> Unit = {}

    /**
     * Example: a saved "fr" selects Français, while a saved code not in the list selects English.
     */
    var itemLanguage: LanguageItem =
        languages.firstOrNull { it.key == prefs.keyAppLanguage.get() } ?: languages.first()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setItemClick(click: (LanguageItem) -> Unit) {
        itemClick = click
    }

    class ViewHolder(val binding: ItemLanguageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = languages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = languages[position]
        holder.binding.tvName.text = item.name
        // LanguageItem is a data class, so this compares key and name, not identity.
        holder.binding.imgCheck.isVisible = item == itemLanguage
        // A tap does not change itemLanguage; the receiver has to assign it to move the check
        // mark.
        holder.binding.root.setOnClickListener { itemClick(item) }
    }
}
