package com.evletix.coinidentifier.data.local.dao

import androidx.room.Dao

/** The saved images' table; nothing queries it yet. */
@Dao
interface SavedImageDao
