package com.evletix.coinidentifier.domain.repository

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.domain.model.roomCollection.CustomSet

/**
 * The coins (history, collection, wish list) and the custom sets of the collection.
 *
 * History is every coin not removed from it (isDeleteHistory); the collection is the coins with
 * isNoted; a collection coin belongs to the custom set whose nameSet equals its nameCustomSet.
 * The database allows main-thread queries, since several screens call these from click handlers.
 */
@Dao
abstract class CoinCollectionRepository {

    /** Inserts the coin, or replaces the row with the same idCoin; returns the row id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addCoinSnap(coinSnap: CoinSnap): Long

    @Update
    abstract fun updateCoinSnap(coinSnap: CoinSnap)

    @Query("SELECT * FROM CoinSnap WHERE idCoin = :idCoin")
    abstract fun getCoinSnapByID(idCoin: Long): CoinSnap?

    @Query("SELECT * FROM CoinSnap WHERE idCoin = :idCoin")
    abstract fun getObjectCoinSnap(idCoin: Long): LiveData<CoinSnap>

    @Query("UPDATE CoinSnap SET isFav = :isFav WHERE idCoin = :idCoin")
    abstract fun updateWishListCoin(idCoin: Long, isFav: Boolean)

    @Query("SELECT * FROM CoinSnap WHERE isFav = 1")
    abstract fun getCoinWishList(): LiveData<List<CoinSnap>>

    @get:Query("SELECT * FROM CoinSnap WHERE isDeleteHistory = 0")
    abstract val allCoinHistory: LiveData<List<CoinSnap>>

    /** Removes the coin from history (or puts it back); a collection coin stays in the collection. */
    @Query("UPDATE CoinSnap SET isDeleteHistory = :isDelete WHERE idCoin = :idCoin")
    abstract fun removeHistory(idCoin: Long, isDelete: Boolean)

    /** Deletes the coin itself, from history, collection and wish list. */
    @Query("DELETE FROM CoinSnap WHERE idCoin = :idCoin")
    abstract fun deleteCoinHistory(idCoin: Long)

    @get:Query("SELECT * FROM CoinSnap WHERE isNoted = 1")
    abstract val allCollection: LiveData<List<CoinSnap>>

    @Query("SELECT * FROM CoinSnap WHERE isNoted = 1")
    abstract fun getAllCollectionNoLive(): List<CoinSnap>

    @Query("SELECT EXISTS(SELECT 1 FROM CoinSnap WHERE idCoin = :idCoin AND isNoted = 1)")
    abstract fun checkIsCollectionByIdCoin(idCoin: Long): Boolean

    /** The number of collection coins with this name. */
    @Query("SELECT COUNT(*) FROM CoinSnap WHERE nameCoin = :nameCoin AND isNoted = 1")
    abstract fun checkIfDataExists(nameCoin: String): Int

    /** The latest collection coin with this name; 0 when there is none. */
    @Query("SELECT idCoin FROM CoinSnap WHERE nameCoin = :nameCoin AND isNoted = 1 ORDER BY idCoin DESC LIMIT 1")
    abstract fun getIdCoinByNameCoin(nameCoin: String): Long

    /** Marks the coin as part of the collection. */
    @Query("UPDATE CoinSnap SET isNoted = 1 WHERE idCoin = :idCoin")
    abstract fun updateCoinInSetResult(idCoin: Long)

    /** Countries of the collection coins, one each; index i matches flag[i]. */
    @get:Query("SELECT countryName FROM CoinSnap WHERE isNoted = 1 GROUP BY countryName ORDER BY countryName")
    abstract val countriesWithIsCollection: List<String>

    /** The flag of each country of countriesWithIsCollection, in the same order. */
    @get:Query("SELECT flagData FROM CoinSnap WHERE isNoted = 1 GROUP BY countryName ORDER BY countryName")
    abstract val flag: List<String>

    /** Countries of the coins of the set named nameSet; index i matches the flag list's i. */
    @Query("SELECT countryName FROM CoinSnap WHERE isNoted = 1 AND nameCustomSet = :nameSet GROUP BY countryName ORDER BY countryName")
    abstract fun getCountriesWithIsCollectionInsideCustomSet(nameSet: String): List<String>

    @Query("SELECT flagData FROM CoinSnap WHERE isNoted = 1 AND nameCustomSet = :nameSet GROUP BY countryName ORDER BY countryName")
    abstract fun getFlagWithIsCollectionInsideCustomSet(nameSet: String): List<String>

    /** The coins of the custom set with this id. */
    @Query("SELECT * FROM CoinSnap WHERE isNoted = 1 AND nameCustomSet = (SELECT nameSet FROM CustomSet WHERE id = :customSetId)")
    abstract fun getListCollectionByIDInsideCustom(customSetId: Long): LiveData<List<CoinSnap>>

    @Query("SELECT * FROM CoinSnap WHERE isNoted = 1 AND nameCustomSet = :nameSet")
    abstract fun getCountCoinCollection(nameSet: String): List<CoinSnap>

    @Query("SELECT pathCoin1 FROM CoinSnap WHERE isNoted = 1 AND nameCustomSet = :nameSet AND pathCoin1 IS NOT NULL")
    abstract fun getImgCollectionInsideCustomSet(nameSet: String): List<String>

    @Query("SELECT TOTAL(currencyPrice) FROM CoinSnap WHERE isNoted = 1 AND nameCustomSet = :nameSet")
    abstract fun getSumPriceCoinCustomSet(nameSet: String): Float

    /** Inserts a new custom set; returns its id. */
    @Insert
    abstract fun addCustomSet(customSet: CustomSet): Long

    @get:Query("SELECT * FROM CustomSet")
    abstract val allCustomSet: LiveData<List<CustomSet>>

    @Query("SELECT * FROM CustomSet")
    abstract fun getAllDetailCollections(): List<CustomSet>

    /** The set named "Optional": the collection without a custom set. */
    @Query("SELECT * FROM CustomSet WHERE nameSet = 'Optional' LIMIT 1")
    abstract fun getDefaultCollection(): CustomSet?

    @Query("SELECT nameSet FROM CustomSet WHERE id = :customSetId")
    abstract fun getNameCustomSetByID(customSetId: Long): String?

    @Query("SELECT * FROM CustomSet WHERE id = :customSetId")
    abstract fun getListIdCoinInCustomSet(customSetId: Long): List<CustomSet>

    @Query("UPDATE CustomSet SET currencyPrice = :currencyPrice, coinIds = :coinIds, coinAmount = :coinAmount, imageCoin = :imageCoin WHERE id = :customSetId")
    abstract fun updatePriceCustomSetWithId(
        customSetId: Long,
        currencyPrice: Float,
        coinIds: List<String>,
        coinAmount: Int,
        imageCoin: List<String>
    )

    @Query("UPDATE CustomSet SET coinAmount = :coinAmount WHERE id = :customSetId")
    abstract fun updateTotalCoinCustomSet(coinAmount: Int, customSetId: Long)

    @Query("UPDATE CustomSet SET imageCoin = :imageCoin WHERE id = :customSetId")
    abstract fun updateImageCoinCustomSet(imageCoin: List<String>, customSetId: Long)

    @Query("UPDATE CustomSet SET currencyPrice = :currencyPrice WHERE id = :customSetId")
    abstract fun updatePriceValueCoinCustomSet(currencyPrice: Float, customSetId: Long)

    @Query("UPDATE CoinSnap SET isNoted = 1, nameCustomSet = :nameSet WHERE idCoin = :idCoin")
    abstract fun updateCoinCustomSet(idCoin: Long, nameSet: String)

    /**
     * Adds the coin to the collection, in the set with this id, and works the set's ids, count,
     * images and price out again.
     */
    fun addCoinInCollection(idCoin: Long, collectionId: Long) {
        val customSet = getListIdCoinInCustomSet(collectionId).firstOrNull() ?: return
        updateCoinCustomSet(idCoin, customSet.nameSet)
        val coinIds = customSet.coinIds.toMutableList()
        if (!coinIds.contains(idCoin.toString())) {
            coinIds.add(idCoin.toString())
        }
        updatePriceCustomSetWithId(
            customSetId = collectionId,
            currencyPrice = getSumPriceCoinCustomSet(customSet.nameSet),
            coinIds = coinIds,
            coinAmount = coinIds.size,
            imageCoin = getImgCollectionInsideCustomSet(customSet.nameSet).distinct()
        )
    }
}
