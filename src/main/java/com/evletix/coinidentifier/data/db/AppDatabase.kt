/*
 * Room database holding custom sets, coin snaps, saved images, chat messages and official sets.
 * List fields in these entities are stored as JSON text through the two registered converter
 * classes. Room generates the code behind each abstract accessor.
 */
package com.evletix.coinidentifier.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.evletix.coinidentifier.data.db.converter.CoinTypeConverter
import com.evletix.coinidentifier.data.db.converter.Converter
import com.evletix.coinidentifier.domain.model.chat.Message
import com.evletix.coinidentifier.domain.model.officialSet.OfficialSet
import com.evletix.coinidentifier.domain.model.roomCollection.CoinSnap
import com.evletix.coinidentifier.domain.model.roomCollection.CustomSet
import com.evletix.coinidentifier.data.local.dao.MessageDao
import com.evletix.coinidentifier.data.local.dao.OfficialSetDao
import com.evletix.coinidentifier.data.local.dao.SavedImageDao
import com.evletix.coinidentifier.domain.model.SavedImage
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository

/**
 * Changing any listed entity needs a new version number; exportSchema false means no schema file
 * is written.
 */
@Database(
    entities = [CustomSet::class, CoinSnap::class, SavedImage::class, Message::class, OfficialSet::class],
    version = 12,
    exportSchema = false
)
/**
 * Both converter classes serve every entity, so any field of a list type they cover is saved as a
 * JSON string.
 */
@TypeConverters(Converter::class, CoinTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Returns a repository type; Room can implement this only if that type is declared as a DAO.
     */
    abstract fun dao(): CoinCollectionRepository
    abstract fun imageSavedDao(): SavedImageDao
    abstract fun officialSetDao(): OfficialSetDao

    abstract fun messageDao(): MessageDao
}
