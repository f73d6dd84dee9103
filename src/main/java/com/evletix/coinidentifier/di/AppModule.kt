/*
 * Only the database and the preferences are singletons. The DAO and repository providers are
 * unscoped, but each one asks the same AppDatabase instance, so every consumer works on one
 * database.
 */
package com.evletix.coinidentifier.di

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.evletix.coinidentifier.data.db.AppDatabase
import com.evletix.coinidentifier.data.local.dao.MessageDao
import com.evletix.coinidentifier.data.local.dao.OfficialSetDao
import com.evletix.coinidentifier.data.local.dao.SavedImageDao
import com.evletix.coinidentifier.domain.repository.CoinCollectionRepository
import com.f2prateek.rx.preferences2.RxSharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** The database, its DAOs and the preferences, for the whole app. */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * If the schema version changes and no migration exists, Room drops and recreates the tables.
     * Stored coins, messages and sets are then lost. allowMainThreadQueries turns off Room's check
     * that throws on main-thread access.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        // The DAOs are called on the main thread by the screens.
        Room.databaseBuilder(context, AppDatabase::class.java, "coin_identifier.db")
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()

    /**
     * The object returned by db.dao() serves directly as the repository, so repository calls go
     * straight to Room.
     */
    @Provides
    fun provideCoinCollectionRepository(db: AppDatabase): CoinCollectionRepository = db.dao()

    @Provides
    fun provideSavedImageDao(db: AppDatabase): SavedImageDao = db.imageSavedDao()

    @Provides
    fun provideOfficialSetDao(db: AppDatabase): OfficialSetDao = db.officialSetDao()

    @Provides
    fun provideMessageDao(db: AppDatabase): MessageDao = db.messageDao()

    /**
     * Renaming this file would start the app with default settings and no saved keys or counters.
     */
    @Provides
    @Singleton
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences("coin_identifier_prefs", Context.MODE_PRIVATE)

    /**
     * One wrapper over the single preferences file, shared by every Preference in AppPrefs.
     */
    @Provides
    @Singleton
    fun provideRxSharedPreferences(preferences: SharedPreferences): RxSharedPreferences =
        RxSharedPreferences.create(preferences)
}
