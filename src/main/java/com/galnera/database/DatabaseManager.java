package com.galnera.database;

import androidx.room.RoomDatabase;

import com.galnera.database.dao.ContactDao;
import com.galnera.database.dao.SkyeTonesDao;

/**
 * The app's Room database: the `skyetones` table (cached video list) and the `contact` table
 * (videos applied to contacts). Room builds it through DatabaseManager_Impl.
 */
public abstract class DatabaseManager extends RoomDatabase {

    /**
     * Each DAO is created lazily, once per database instance.
     */
    public abstract SkyeTonesDao skyeTonesDao();

    public abstract ContactDao contactDao();
}
