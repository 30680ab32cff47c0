/*
 * Stores SkyeTones records in the `skyetones` table of a Room database and reads them back. The
 * constructor builds three statement adapters over the shared RoomDatabase: an insert-or-replace
 * that binds all sixteen columns, a delete keyed by `sid`, and an update that rebinds all sixteen
 * columns and then `sid` again as a seventeenth parameter for its WHERE clause. insertAll and
 * deleteAll each run their adapter inside one transaction. findAll, findByName and findByCategory
 * run a SELECT, turn each cursor row into a new SkyeTones, and close the cursor and release the
 * pooled query in a finally block. Booleans are written as 1 or 0 and read back as true for any
 * nonzero value.
 */
package com.galnera.database.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.galnera.bean.SkyeTones;

import java.util.ArrayList;
import java.util.List;

/**
 * The three adapter fields are declared with raw types, and this suppression covers the unchecked
 * calls made through them.
 */
@SuppressWarnings("unchecked")
public class SkyeTonesDao_Impl implements SkyeTonesDao {
  /**
   * Every adapter and query in this class opens its statements and transactions through this
   * database.
   */
  private final RoomDatabase __db;

  /**
   * Binds an entity into the INSERT OR REPLACE statement. If a row clashes on a unique key, SQLite
   * deletes the old row and inserts the new one instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSkyeTones;

  /**
   * Deletes by `sid` only. A null sid binds NULL, and `sid = NULL` is never true in SQL, so an
   * entity without a sid deletes nothing.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSkyeTones;

  /**
   * Uses UPDATE OR ABORT, so a constraint violation aborts the statement with an exception. Rows
   * are matched by the entity's own sid, so a row is found only when a stored row already has that
   * sid.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSkyeTones;

  public SkyeTonesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSkyeTones = new EntityInsertionAdapter<SkyeTones>(__db) {
      @Override
      public String createQuery() {
        // The column list and the sixteen placeholders must stay in the same order as the bind
        // indices 1 to 16 below. Adding or moving a column means changing this string and bind()
        // together.
        return "INSERT OR REPLACE INTO `skyetones`(`sid`,`voideo_url`,`gif_url`,`photo_url`,`sname`,`isad`,`sound`,`isApplyAd`,`orientation`,`source`,`tag`,`createDate`,`sort_score`,`sbackup1`,`sbackup2`,`sbackup3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkyeTones value) {
        // Each nullable string column gets an explicit null check, so a null field is stored as
        // SQL NULL rather than passed to bindString.
        if (value.getSid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSid());
        }
        if (value.getVoideo_url() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVoideo_url());
        }
        if (value.getGif_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGif_url());
        }
        if (value.getPhoto_url() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhoto_url());
        }
        if (value.getSname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSname());
        }
        // Booleans are stored as integers. For example, isad true binds 1 and false binds 0; the
        // readers below turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.isIsad() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSound() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isApplyAd() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        if (value.getOrientation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOrientation());
        }
        if (value.getSource() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSource());
        }
        if (value.getTag() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTag());
        }
        // These two columns have no null branch, unlike the string columns; they are always
        // written as integers.
        stmt.bindLong(12, value.getCreateDate());
        stmt.bindLong(13, value.getSort_score());
        if (value.getSbackup1() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSbackup1());
        }
        if (value.getSbackup2() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSbackup2());
        }
        if (value.getSbackup3() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSbackup3());
        }
      }
    };
    this.__deletionAdapterOfSkyeTones = new EntityDeletionOrUpdateAdapter<SkyeTones>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `skyetones` WHERE `sid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkyeTones value) {
        // Index 1 here is the only parameter and fills the WHERE clause of the delete.
        if (value.getSid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSid());
        }
      }
    };
    this.__updateAdapterOfSkyeTones = new EntityDeletionOrUpdateAdapter<SkyeTones>(__db) {
      @Override
      public String createQuery() {
        // The statement has seventeen parameters: sixteen SET values followed by the WHERE key.
        // bind() must fill them in exactly that order.
        return "UPDATE OR ABORT `skyetones` SET `sid` = ?,`voideo_url` = ?,`gif_url` = ?,`photo_url` = ?,`sname` = ?,`isad` = ?,`sound` = ?,`isApplyAd` = ?,`orientation` = ?,`source` = ?,`tag` = ?,`createDate` = ?,`sort_score` = ?,`sbackup1` = ?,`sbackup2` = ?,`sbackup3` = ? WHERE `sid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkyeTones value) {
        // Indices 1 to 16 repeat the insert binding, so the SET part writes every column,
        // including sid itself.
        if (value.getSid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSid());
        }
        if (value.getVoideo_url() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVoideo_url());
        }
        if (value.getGif_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGif_url());
        }
        if (value.getPhoto_url() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhoto_url());
        }
        if (value.getSname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSname());
        }
        final int _tmp;
        _tmp = value.isIsad() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSound() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isApplyAd() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        if (value.getOrientation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOrientation());
        }
        if (value.getSource() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSource());
        }
        if (value.getTag() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTag());
        }
        stmt.bindLong(12, value.getCreateDate());
        stmt.bindLong(13, value.getSort_score());
        if (value.getSbackup1() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSbackup1());
        }
        if (value.getSbackup2() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSbackup2());
        }
        if (value.getSbackup3() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSbackup3());
        }
        // Index 17 binds the sid again for the WHERE clause, so the row is found by the same sid
        // that is written at index 1.
        if (value.getSid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSid());
        }
      }
    };
  }

  @Override
  public List<Long> insertAll(List<SkyeTones> skyeTones) {
    // All inserts share one transaction, so the batch commits together. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of the call.
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in list order. For example, a list of three entities gives
      // a list of three ids.
      List<Long> _result = __insertionAdapterOfSkyeTones.insertAndReturnIdsList(skyeTones);
      // Marks the transaction for commit. The commit itself happens in endTransaction, after the
      // ids are ready to return.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and exception. It commits only if the transaction was marked
      // successful; otherwise it rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll(List<SkyeTones> skyeTones) {
    // Counts the rows actually deleted across the list. An entity whose sid matches no row adds 0,
    // so three entities of which two exist give 2.
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and adds up the affected-row counts.
      _total +=__deletionAdapterOfSkyeTones.handleMultiple(skyeTones);
      __db.setTransactionSuccessful();
      // A failure on any entity skips this line, and the finally block then undoes the deletes
      // already made in this call.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SkyeTones> findAll() {
    // This query has no placeholders, so the pooled statement below is acquired with zero
    // arguments.
    final String _sql = "SELECT * FROM skyetones";
    // acquire takes a statement object from a shared pool. The matching release in finally returns
    // it, so each acquire must be paired with exactly one release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. If a column is missing, this
      // throws before any row is read and the finally block still closes the cursor.
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
      final int _cursorIndexOfVoideoUrl = _cursor.getColumnIndexOrThrow("voideo_url");
      final int _cursorIndexOfGifUrl = _cursor.getColumnIndexOrThrow("gif_url");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photo_url");
      final int _cursorIndexOfSname = _cursor.getColumnIndexOrThrow("sname");
      final int _cursorIndexOfIsad = _cursor.getColumnIndexOrThrow("isad");
      final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("sound");
      final int _cursorIndexOfIsApplyAd = _cursor.getColumnIndexOrThrow("isApplyAd");
      final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("orientation");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final int _cursorIndexOfSortScore = _cursor.getColumnIndexOrThrow("sort_score");
      final int _cursorIndexOfSbackup1 = _cursor.getColumnIndexOrThrow("sbackup1");
      final int _cursorIndexOfSbackup2 = _cursor.getColumnIndexOrThrow("sbackup2");
      final int _cursorIndexOfSbackup3 = _cursor.getColumnIndexOrThrow("sbackup3");
      // The list is sized from the row count. An empty table returns an empty list, not null.
      final List<SkyeTones> _result = new ArrayList<SkyeTones>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SkyeTones _item;
        // Each row gets a new SkyeTones, so returned objects never share state with each other.
        _item = new SkyeTones();
        final String _tmpSid;
        // getString returns null for a NULL column, so a null string written by the adapters comes
        // back as null.
        _tmpSid = _cursor.getString(_cursorIndexOfSid);
        _item.setSid(_tmpSid);
        final String _tmpVoideo_url;
        _tmpVoideo_url = _cursor.getString(_cursorIndexOfVoideoUrl);
        _item.setVoideo_url(_tmpVoideo_url);
        final String _tmpGif_url;
        _tmpGif_url = _cursor.getString(_cursorIndexOfGifUrl);
        _item.setGif_url(_tmpGif_url);
        final String _tmpPhoto_url;
        _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhoto_url(_tmpPhoto_url);
        final String _tmpSname;
        _tmpSname = _cursor.getString(_cursorIndexOfSname);
        _item.setSname(_tmpSname);
        final boolean _tmpIsad;
        final int _tmp;
        // The integer column is turned back into a boolean: a stored 1 gives true and 0 gives
        // false.
        _tmp = _cursor.getInt(_cursorIndexOfIsad);
        _tmpIsad = _tmp != 0;
        _item.setIsad(_tmpIsad);
        final boolean _tmpSound;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSound);
        _tmpSound = _tmp_1 != 0;
        _item.setSound(_tmpSound);
        final boolean _tmpIsApplyAd;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsApplyAd);
        _tmpIsApplyAd = _tmp_2 != 0;
        _item.setApplyAd(_tmpIsApplyAd);
        final String _tmpOrientation;
        _tmpOrientation = _cursor.getString(_cursorIndexOfOrientation);
        _item.setOrientation(_tmpOrientation);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _item.setTag(_tmpTag);
        final long _tmpCreateDate;
        // createDate is read as a long and sort_score as an int, the same integer columns the
        // adapters bind with bindLong.
        _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        _item.setCreateDate(_tmpCreateDate);
        final int _tmpSort_score;
        _tmpSort_score = _cursor.getInt(_cursorIndexOfSortScore);
        _item.setSort_score(_tmpSort_score);
        final String _tmpSbackup1;
        _tmpSbackup1 = _cursor.getString(_cursorIndexOfSbackup1);
        _item.setSbackup1(_tmpSbackup1);
        final String _tmpSbackup2;
        _tmpSbackup2 = _cursor.getString(_cursorIndexOfSbackup2);
        _item.setSbackup2(_tmpSbackup2);
        final String _tmpSbackup3;
        _tmpSbackup3 = _cursor.getString(_cursorIndexOfSbackup3);
        _item.setSbackup3(_tmpSbackup3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, whether the mapping
      // finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SkyeTones> findByName(String name) {
    // The bound name is wrapped as `'%' || name || '%'`, so it matches anywhere in sname. For
    // example, "rain" matches "Summer rain". In SQLite, LIKE ignores ASCII case by default, and
    // any % or _ inside name act as wildcards.
    final String _sql = "SELECT * FROM skyetones WHERE sname LIKE '%' || ? || '%'";
    // Acquired with one argument slot for the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, which makes the whole pattern NULL. LIKE NULL is never true, so a
    // null name returns an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // From here the code matches findAll: it resolves columns by name, maps each row into a new
    // object, and cleans up in finally.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
      final int _cursorIndexOfVoideoUrl = _cursor.getColumnIndexOrThrow("voideo_url");
      final int _cursorIndexOfGifUrl = _cursor.getColumnIndexOrThrow("gif_url");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photo_url");
      final int _cursorIndexOfSname = _cursor.getColumnIndexOrThrow("sname");
      final int _cursorIndexOfIsad = _cursor.getColumnIndexOrThrow("isad");
      final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("sound");
      final int _cursorIndexOfIsApplyAd = _cursor.getColumnIndexOrThrow("isApplyAd");
      final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("orientation");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final int _cursorIndexOfSortScore = _cursor.getColumnIndexOrThrow("sort_score");
      final int _cursorIndexOfSbackup1 = _cursor.getColumnIndexOrThrow("sbackup1");
      final int _cursorIndexOfSbackup2 = _cursor.getColumnIndexOrThrow("sbackup2");
      final int _cursorIndexOfSbackup3 = _cursor.getColumnIndexOrThrow("sbackup3");
      // A search with no matches returns an empty list, not null.
      final List<SkyeTones> _result = new ArrayList<SkyeTones>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SkyeTones _item;
        _item = new SkyeTones();
        final String _tmpSid;
        _tmpSid = _cursor.getString(_cursorIndexOfSid);
        _item.setSid(_tmpSid);
        final String _tmpVoideo_url;
        _tmpVoideo_url = _cursor.getString(_cursorIndexOfVoideoUrl);
        _item.setVoideo_url(_tmpVoideo_url);
        final String _tmpGif_url;
        _tmpGif_url = _cursor.getString(_cursorIndexOfGifUrl);
        _item.setGif_url(_tmpGif_url);
        final String _tmpPhoto_url;
        _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhoto_url(_tmpPhoto_url);
        final String _tmpSname;
        _tmpSname = _cursor.getString(_cursorIndexOfSname);
        _item.setSname(_tmpSname);
        final boolean _tmpIsad;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsad);
        // As in findAll, any nonzero stored value reads back as true.
        _tmpIsad = _tmp != 0;
        _item.setIsad(_tmpIsad);
        final boolean _tmpSound;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSound);
        _tmpSound = _tmp_1 != 0;
        _item.setSound(_tmpSound);
        final boolean _tmpIsApplyAd;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsApplyAd);
        _tmpIsApplyAd = _tmp_2 != 0;
        _item.setApplyAd(_tmpIsApplyAd);
        final String _tmpOrientation;
        _tmpOrientation = _cursor.getString(_cursorIndexOfOrientation);
        _item.setOrientation(_tmpOrientation);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _item.setTag(_tmpTag);
        final long _tmpCreateDate;
        _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        _item.setCreateDate(_tmpCreateDate);
        final int _tmpSort_score;
        _tmpSort_score = _cursor.getInt(_cursorIndexOfSortScore);
        _item.setSort_score(_tmpSort_score);
        final String _tmpSbackup1;
        _tmpSbackup1 = _cursor.getString(_cursorIndexOfSbackup1);
        _item.setSbackup1(_tmpSbackup1);
        final String _tmpSbackup2;
        _tmpSbackup2 = _cursor.getString(_cursorIndexOfSbackup2);
        _item.setSbackup2(_tmpSbackup2);
        final String _tmpSbackup3;
        _tmpSbackup3 = _cursor.getString(_cursorIndexOfSbackup3);
        _item.setSbackup3(_tmpSbackup3);
        _result.add(_item);
      }
      // Results come back in whatever order SQLite returns them; the query has no ORDER BY.
      return _result;
    } finally {
      // The cursor is closed before release so the pooled statement is never reused while still in
      // use.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SkyeTones> findByCategory(String category) {
    // The category is matched as a substring of the `tag` column, not of sname. For example,
    // "love" matches a tag of "love,pop". The same wildcard and case rules as findByName apply.
    final String _sql = "SELECT * FROM skyetones WHERE tag LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null category binds NULL and so matches no rows, which gives an empty list.
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    // The query runs on the shared database. The row mapping that follows is the same as in
    // findAll and findByName, so a column change must be made in all three places.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
      final int _cursorIndexOfVoideoUrl = _cursor.getColumnIndexOrThrow("voideo_url");
      final int _cursorIndexOfGifUrl = _cursor.getColumnIndexOrThrow("gif_url");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photo_url");
      final int _cursorIndexOfSname = _cursor.getColumnIndexOrThrow("sname");
      final int _cursorIndexOfIsad = _cursor.getColumnIndexOrThrow("isad");
      final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("sound");
      final int _cursorIndexOfIsApplyAd = _cursor.getColumnIndexOrThrow("isApplyAd");
      final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("orientation");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final int _cursorIndexOfSortScore = _cursor.getColumnIndexOrThrow("sort_score");
      final int _cursorIndexOfSbackup1 = _cursor.getColumnIndexOrThrow("sbackup1");
      final int _cursorIndexOfSbackup2 = _cursor.getColumnIndexOrThrow("sbackup2");
      final int _cursorIndexOfSbackup3 = _cursor.getColumnIndexOrThrow("sbackup3");
      // Sized from the number of matches. No match gives an empty list.
      final List<SkyeTones> _result = new ArrayList<SkyeTones>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SkyeTones _item;
        _item = new SkyeTones();
        final String _tmpSid;
        _tmpSid = _cursor.getString(_cursorIndexOfSid);
        _item.setSid(_tmpSid);
        final String _tmpVoideo_url;
        _tmpVoideo_url = _cursor.getString(_cursorIndexOfVoideoUrl);
        _item.setVoideo_url(_tmpVoideo_url);
        final String _tmpGif_url;
        _tmpGif_url = _cursor.getString(_cursorIndexOfGifUrl);
        _item.setGif_url(_tmpGif_url);
        final String _tmpPhoto_url;
        _tmpPhoto_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhoto_url(_tmpPhoto_url);
        final String _tmpSname;
        _tmpSname = _cursor.getString(_cursorIndexOfSname);
        _item.setSname(_tmpSname);
        final boolean _tmpIsad;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsad);
        _tmpIsad = _tmp != 0;
        _item.setIsad(_tmpIsad);
        final boolean _tmpSound;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSound);
        _tmpSound = _tmp_1 != 0;
        _item.setSound(_tmpSound);
        final boolean _tmpIsApplyAd;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsApplyAd);
        _tmpIsApplyAd = _tmp_2 != 0;
        _item.setApplyAd(_tmpIsApplyAd);
        final String _tmpOrientation;
        _tmpOrientation = _cursor.getString(_cursorIndexOfOrientation);
        _item.setOrientation(_tmpOrientation);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final String _tmpTag;
        // Each returned object holds the full stored tag, not just the part that matched the
        // category.
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _item.setTag(_tmpTag);
        final long _tmpCreateDate;
        _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        _item.setCreateDate(_tmpCreateDate);
        final int _tmpSort_score;
        _tmpSort_score = _cursor.getInt(_cursorIndexOfSortScore);
        _item.setSort_score(_tmpSort_score);
        final String _tmpSbackup1;
        _tmpSbackup1 = _cursor.getString(_cursorIndexOfSbackup1);
        _item.setSbackup1(_tmpSbackup1);
        final String _tmpSbackup2;
        _tmpSbackup2 = _cursor.getString(_cursorIndexOfSbackup2);
        _item.setSbackup2(_tmpSbackup2);
        final String _tmpSbackup3;
        _tmpSbackup3 = _cursor.getString(_cursorIndexOfSbackup3);
        _item.setSbackup3(_tmpSbackup3);
        _result.add(_item);
      }
      // The caller owns the returned list; the cursor it came from is closed below.
      return _result;
    } finally {
      // Closing first and then releasing in finally means an exception while mapping still frees
      // both the cursor and the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }
}
