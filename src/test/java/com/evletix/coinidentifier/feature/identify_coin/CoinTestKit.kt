package com.evletix.coinidentifier.feature.identify_coin

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.R
import com.evletix.coinidentifier.common.App
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.evletix.coinidentifier.feature.catalog.CatalogEntryPoint
import com.evletix.coinidentifier.feature.collection.CollectionSubject
import dagger.hilt.android.EntryPointAccessors
import org.robolectric.Shadows.shadowOf

/** What the identify and coin-detail tests share: the app's DAO, a stored set, waiting, the set sheet. */
object CoinTestKit {

    val repo: CoinCollectionRepository
        get() = EntryPointAccessors.fromApplication(App.app, CatalogEntryPoint::class.java).coinCollectionRepository()

    /** A custom set named [name] in the app's database (the app has no insert for sets yet). */
    fun addCustomSet(name: String): Long {
        repo.getAllDetailCollections() // Room opens and creates the database
        val path = App.app.getDatabasePath("coin_identifier.db").path
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.insert("CustomSet", null, ContentValues().apply {
                put("nameSet", name); put("coinIds", "[]"); put("coinAmount", 0); put("imageCoin", "[]")
                put("currencyPrice", 0f); put("isFromCreateBtn", 0); put("createAt", 0L)
            })
        }
    }

    /** Runs the main looper until [done] holds (background requests run on real threads). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Taps the set called [name] in the open CollectionSubject sheet. */
    fun chooseSet(activity: FragmentActivity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(CollectionSubject.TAG) as CollectionSubject
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rvCustomSet)
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        list.measure(size, size)
        list.layout(0, 0, 1000, 1000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.nameCountry).text == name }
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
