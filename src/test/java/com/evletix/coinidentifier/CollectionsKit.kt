package com.evletix.coinidentifier

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.AT_MOST
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evletix.coinidentifier.data.local.LocalDataSource
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.domain.model.roomCollection.CustomSet
import com.evletix.coinidentifier.feature.catalog.CatalogEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Shared steps of the collection tests: the app's own DAO and prefs, stored coins, waiting, taps.

private val entry get() = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), CatalogEntryPoint::class.java)
val dao get() = entry.coinCollectionRepository()

/** Loads the catalog and the official sets from the assets, as the splash does. */
fun catalogLoaded() = LocalDataSource(RuntimeEnvironment.getApplication(), entry.appConfig()).execute(Unit)

/** Stores a coin; a coin with a set name is in the collection. */
fun coin(name: String, country: String = "Mexico", set: String = "", price: Float = 0f, fav: Boolean = false,
         flag: String = "flag/${country.lowercase()}.svg"): Long =
    dao.addCoinSnap(CoinSnap(nameCoin = name, countryName = country, nameCustomSet = set, currencyPrice = price,
        isFav = fav, isNoted = set.isNotEmpty(), flagData = flag, pathCoin1 = "/none/$name.jpg"))

/** A custom set holding [coins], put in as the app does. */
fun set(name: String, vararg coins: Long): Long =
    dao.addCustomSet(CustomSet(nameSet = name)).also { id -> coins.forEach { dao.addCoinInCollection(it, id) } }

fun customSet(id: Long): CustomSet = dao.getListIdCoinInCustomSet(id).first()

/** Lets main-looper time run on by [ms]. */
fun later(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper until [done], within about five seconds. */
fun waitFor(done: () -> Boolean) {
    repeat(100) {
        later(50)
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not met in time")
}

/** Lays the list out and returns row [i] (or its view [id]) once it is bound. */
fun RecyclerView.row(i: Int, id: Int = View.NO_ID): View {
    waitFor {
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        findViewHolderForAdapterPosition(i) != null
    }
    val item = findViewHolderForAdapterPosition(i)!!.itemView
    return if (id == View.NO_ID) item else item.findViewById(id)
}

fun RecyclerView.texts(id: Int) = (0 until (adapter?.itemCount ?: 0)).map { (row(it, id) as TextView).text.toString() }

fun Activity.started(): android.content.Intent? = shadowOf(this).nextStartedActivity

fun Activity.startedName() = started()?.component?.className
