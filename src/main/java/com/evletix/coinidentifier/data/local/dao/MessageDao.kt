/*
 * Stores chat messages in the Message table, where the threadId column groups them into separate
 * conversations. All writes are blocking calls.
 */
package com.evletix.coinidentifier.data.local.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.evletix.coinidentifier.domain.model.chat.Message

@Dao
interface MessageDao {
    /**
     * Room re-runs this query and sends observers a new list after any change to the Message
     * table.
     */
    @Query("SELECT * FROM Message WHERE threadId = :threadId ORDER BY id")
    fun getMessages(threadId: Long): LiveData<List<Message>>

    /** Returns the new row id. */
    @Insert
    fun insertMessage(message: Message): Long

    @Update
    fun updateMessage(message: Message)

    @Query("DELETE FROM Message WHERE id = :id")
    fun deleteMessage(id: Long)

    /**
     * Removes one conversation only. Rows of other threads stay.
     */
    @Query("DELETE FROM Message WHERE threadId = :threadId")
    fun deleteAllMessage(threadId: Long)
}
