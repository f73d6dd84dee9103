/*
 * Official sets are written whole by createOfficialSet. Afterwards, single columns are changed in
 * place by id: the coin count and the isSet flag.
 */
package com.evletix.coinidentifier.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evletix.coinidentifier.domain.model.officialSet.OfficialSet

@Dao
interface OfficialSetDao {
    @Query("SELECT * FROM OfficialSet")
    fun getAllOfficial(): List<OfficialSet>

    /**
     * REPLACE means inserting a set whose primary key already exists replaces the whole row. Any
     * coinEdit or isSet values stored in it are lost.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun createOfficialSet(officialSet: OfficialSet)

    @Query("SELECT * FROM OfficialSet WHERE id = :id")
    fun getOfficialByID(id: Long): OfficialSet

    /** Stores how many coins of the set are noted in the collection. */
    @Query("UPDATE OfficialSet SET coinEdit = :coinAdded WHERE id = :id")
    fun updateCoinAdded(coinAdded: Int, id: Long)

    /**
     * Changes only the isSet column. If no row has this id, nothing changes.
     */
    @Query("UPDATE OfficialSet SET isSet = :isSet WHERE id = :id")
    fun updateCoinSet(isSet: Boolean, id: Long)
}
