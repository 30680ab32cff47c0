/*
 * Implements DatabaseManager for Room. It supplies the open helper that creates, checks and opens
 * the version-1 schema of the skyetones and contact tables, an invalidation tracker over those
 * tables, table clearing, and one lazily built DAO per table. createAllTables runs only on a new
 * database file, validateMigration after migrations, and onOpen on every open. onOpen hands the
 * database to RoomDatabase before invalidation tracking starts.
 */
package com.galnera.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galnera.database.dao.ContactDao;
import com.galnera.database.dao.ContactDaoImpl;
import com.galnera.database.dao.SkyeTonesDao;
import com.galnera.database.dao.SkyeTonesDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Written as Room 2.0.0's annotation processor writes the implementation of DatabaseManager.
 */
public final class DatabaseManager_Impl extends DatabaseManager {
    /**
     * Volatile, so that the unsynchronised read in skyeTonesDao sees either null or a fully built
     * DAO.
     */
    private volatile SkyeTonesDao _skyeTonesDao;

    private volatile ContactDao _contactDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) is schema version 1. On open, RoomOpenHelper compares the identity hash
        // stored in room_master_table with the one passed below, and a mismatch makes Room fail
        // the open instead of using a schema it does not expect.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column names, types and NOT NULL flags here must match validateMigration
                // exactly, including the `voideo_url` spelling, or a later check throws.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `skyetones` (`sid` TEXT NOT NULL, `voideo_url` TEXT, `gif_url` TEXT, `photo_url` TEXT, `sname` TEXT, `isad` INTEGER NOT NULL, `sound` INTEGER NOT NULL, `isApplyAd` INTEGER NOT NULL, `orientation` TEXT, `source` TEXT, `tag` TEXT, `createDate` INTEGER NOT NULL, `sort_score` INTEGER NOT NULL, `sbackup1` TEXT, `sbackup2` TEXT, `sbackup3` TEXT, PRIMARY KEY(`sid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`cid` TEXT NOT NULL, `cname` TEXT, `firstLetter` TEXT, `phone` TEXT, `vid` TEXT, `isCheck` INTEGER NOT NULL, `isSpecial` INTEGER NOT NULL, `videoPath` TEXT, `videoName` TEXT, `cbackup1` TEXT, `cbackup2` TEXT, `cbackup3` TEXT, PRIMARY KEY(`cid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the identity hash that Room reads back on every open to detect
                // schema changes.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4acf24bd4613a548c3abf77e2b14b1e2\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used when Room recreates the database destructively; the master table stays and
                // is rewritten by createAllTables.
                _db.execSQL("DROP TABLE IF EXISTS `skyetones`");
                _db.execSQL("DROP TABLE IF EXISTS `contact`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds the callbacks registered on the database builder and is null
                // when none were added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the invalidation tracker is started, because the
                // tracker works through this database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column takes name, type, notNull and primary key position. sid is the only
                // column with a position, 1, making it the single primary key column. Any
                // difference in type, nullability or key from the table found on disk makes the
                // check fail.
                final HashMap<String, TableInfo.Column> _columnsSkyetones = new HashMap<String, TableInfo.Column>(16);
                _columnsSkyetones.put("sid", new TableInfo.Column("sid", "TEXT", true, 1));
                _columnsSkyetones.put("voideo_url", new TableInfo.Column("voideo_url", "TEXT", false, 0));
                _columnsSkyetones.put("gif_url", new TableInfo.Column("gif_url", "TEXT", false, 0));
                _columnsSkyetones.put("photo_url", new TableInfo.Column("photo_url", "TEXT", false, 0));
                _columnsSkyetones.put("sname", new TableInfo.Column("sname", "TEXT", false, 0));
                _columnsSkyetones.put("isad", new TableInfo.Column("isad", "INTEGER", true, 0));
                _columnsSkyetones.put("sound", new TableInfo.Column("sound", "INTEGER", true, 0));
                _columnsSkyetones.put("isApplyAd", new TableInfo.Column("isApplyAd", "INTEGER", true, 0));
                _columnsSkyetones.put("orientation", new TableInfo.Column("orientation", "TEXT", false, 0));
                _columnsSkyetones.put("source", new TableInfo.Column("source", "TEXT", false, 0));
                _columnsSkyetones.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
                _columnsSkyetones.put("createDate", new TableInfo.Column("createDate", "INTEGER", true, 0));
                _columnsSkyetones.put("sort_score", new TableInfo.Column("sort_score", "INTEGER", true, 0));
                _columnsSkyetones.put("sbackup1", new TableInfo.Column("sbackup1", "TEXT", false, 0));
                _columnsSkyetones.put("sbackup2", new TableInfo.Column("sbackup2", "TEXT", false, 0));
                _columnsSkyetones.put("sbackup3", new TableInfo.Column("sbackup3", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSkyetones = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSkyetones = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSkyetones = new TableInfo("skyetones", _columnsSkyetones, _foreignKeysSkyetones, _indicesSkyetones);
                final TableInfo _existingSkyetones = TableInfo.read(_db, "skyetones");
                // Thrown after a migration leaves the table shape different from the one this code
                // expects; the message lists both shapes.
                if (!_infoSkyetones.equals(_existingSkyetones)) {
                    throw new IllegalStateException("Migration didn't properly handle skyetones(com.galnera.bean.SkyeTones).\n"
                            + " Expected:\n" + _infoSkyetones + "\n Found:\n" + _existingSkyetones);
                }
                // Same check for the contact table; cid is its only key column, matching Contact's
                // equals and hashCode.
                final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(12);
                _columnsContact.put("cid", new TableInfo.Column("cid", "TEXT", true, 1));
                _columnsContact.put("cname", new TableInfo.Column("cname", "TEXT", false, 0));
                _columnsContact.put("firstLetter", new TableInfo.Column("firstLetter", "TEXT", false, 0));
                _columnsContact.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
                _columnsContact.put("vid", new TableInfo.Column("vid", "TEXT", false, 0));
                _columnsContact.put("isCheck", new TableInfo.Column("isCheck", "INTEGER", true, 0));
                _columnsContact.put("isSpecial", new TableInfo.Column("isSpecial", "INTEGER", true, 0));
                _columnsContact.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0));
                _columnsContact.put("videoName", new TableInfo.Column("videoName", "TEXT", false, 0));
                _columnsContact.put("cbackup1", new TableInfo.Column("cbackup1", "TEXT", false, 0));
                _columnsContact.put("cbackup2", new TableInfo.Column("cbackup2", "TEXT", false, 0));
                _columnsContact.put("cbackup3", new TableInfo.Column("cbackup3", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContact = new TableInfo("contact", _columnsContact, _foreignKeysContact, _indicesContact);
                final TableInfo _existingContact = TableInfo.read(_db, "contact");
                if (!_infoContact.equals(_existingContact)) {
                    throw new IllegalStateException("Migration didn't properly handle contact(com.galnera.bean.Contact).\n"
                            + " Expected:\n" + _infoContact + "\n Found:\n" + _existingContact);
                }
            }
        }, "4acf24bd4613a548c3abf77e2b14b1e2", "c58eab95b483adfce5dc7a9951cfeb18");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // Room's configured factory builds the actual helper, under the name the database builder
        // gave.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only changes to these two tables notify Room observers.
        return new InvalidationTracker(this, "skyetones", "contact");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and the VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction, so either both tables are emptied or neither
            // is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `skyetones`");
            _db.execSQL("DELETE FROM `contact`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so the WAL checkpoint happens even if a delete fails. VACUUM is
            // skipped while an outer transaction is still open, because SQLite rejects VACUUM
            // inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SkyeTonesDao skyeTonesDao() {
        // The fast path needs no lock once the DAO exists; the null check is repeated inside the
        // lock so that two racing threads build only one DAO.
        if (_skyeTonesDao != null) {
            return _skyeTonesDao;
        }
        synchronized (this) {
            if (_skyeTonesDao == null) {
                _skyeTonesDao = new SkyeTonesDao_Impl(this);
            }
            return _skyeTonesDao;
        }
    }

    @Override
    public ContactDao contactDao() {
        // Same double-checked creation as skyeTonesDao, with the lock taken on this database
        // object.
        if (_contactDao != null) {
            return _contactDao;
        }
        synchronized (this) {
            if (_contactDao == null) {
                _contactDao = new ContactDaoImpl(this);
            }
            return _contactDao;
        }
    }
}
