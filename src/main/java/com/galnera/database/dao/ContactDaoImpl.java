/*
 * Implements ContactDao on a RoomDatabase, mapping Contact objects to rows of the contact table
 * and back. The constructor builds three statement adapters on the same database. Each adapter
 * pairs an SQL string with a bind method that copies Contact fields into numbered parameters.
 * Reads acquire a pooled query, read columns by name from the cursor, and release both cursor and
 * query in finally blocks. Bulk writes run inside one transaction, so a failure partway through
 * leaves the table unchanged.
 */
package com.galnera.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.galnera.bean.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactDaoImpl implements ContactDao {
  /**
   * Database shared by all three adapters and both queries; the bulk writes open and close their
   * transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Contact rows; its SQL string and its bind method must list the twelve columns in
   * the same order.
   */
  private final androidx.room.EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  private final androidx.room.EntityDeletionOrUpdateAdapter<Contact> __deletionAdapterOfContact;

  /**
   * Rewrites every column of the row whose cid matches, taking thirteen parameters where the last
   * one is the key.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<Contact> __updateAdapterOfContact;

  public ContactDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new androidx.room.EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that conflicts with an existing key replace that row instead
        // of failing.
        return "INSERT OR REPLACE INTO `contact`(`cid`,`cname`,`firstLetter`,`phone`,`vid`,`isCheck`,`isSpecial`,`videoPath`,`videoName`,`cbackup1`,`cbackup2`,`cbackup3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter positions start at 1 and follow the column list above, so adding a column means
      // extending both the SQL and this method; null strings are bound as SQL NULL.
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Contact value) {
        if (value.getCid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCid());
        }
        if (value.getCname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCname());
        }
        if (value.getFirstLetter() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstLetter());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        if (value.getVid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVid());
        }
        // The two flags are bound as integers with no null branch, unlike the string columns.
        stmt.bindLong(6, value.getIsCheck());
        stmt.bindLong(7, value.getIsSpecial());
        if (value.getVideoPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVideoPath());
        }
        if (value.getVideoName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVideoName());
        }
        if (value.getCbackup1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCbackup1());
        }
        if (value.getCbackup2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCbackup2());
        }
        if (value.getCbackup3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCbackup3());
        }
      }
    };
    this.__deletionAdapterOfContact = new androidx.room.EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // Only cid is bound, so deletion matches on that column alone and the other fields of the
        // passed Contact are ignored.
        return "DELETE FROM `contact` WHERE `cid` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Contact value) {
        if (value.getCid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCid());
        }
      }
    };
    this.__updateAdapterOfContact = new androidx.room.EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement on a constraint violation; cid appears both in SET and as
        // the WHERE key.
        return "UPDATE OR ABORT `contact` SET `cid` = ?,`cname` = ?,`firstLetter` = ?,`phone` = ?,`vid` = ?,`isCheck` = ?,`isSpecial` = ?,`videoPath` = ?,`videoName` = ?,`cbackup1` = ?,`cbackup2` = ?,`cbackup3` = ? WHERE `cid` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Contact value) {
        if (value.getCid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCid());
        }
        if (value.getCname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCname());
        }
        if (value.getFirstLetter() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstLetter());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        if (value.getVid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVid());
        }
        stmt.bindLong(6, value.getIsCheck());
        stmt.bindLong(7, value.getIsSpecial());
        if (value.getVideoPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVideoPath());
        }
        if (value.getVideoName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVideoName());
        }
        if (value.getCbackup1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCbackup1());
        }
        if (value.getCbackup2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCbackup2());
        }
        if (value.getCbackup3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCbackup3());
        }
        // Position 13 fills the WHERE clause with the same cid as position 1, so the row is
        // located by the value it already has and keeps it.
        if (value.getCid() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCid());
        }
      }
    };
  }

  @Override
  public Contact findById(String cid) {
    final String _sql = "SELECT * FROM contact WHERE cid = ?";
    // Takes a statement with one argument slot from a shared pool; it must be released in the
    // finally block below so it returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null cid binds NULL, and because cid = NULL is never true in SQL, findById(null) returns
    // null.
    if (cid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, cid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read; a missing column
      // throws instead of reading the wrong field.
      final int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
      final int _cursorIndexOfCname = _cursor.getColumnIndexOrThrow("cname");
      final int _cursorIndexOfFirstLetter = _cursor.getColumnIndexOrThrow("firstLetter");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfIsCheck = _cursor.getColumnIndexOrThrow("isCheck");
      final int _cursorIndexOfIsSpecial = _cursor.getColumnIndexOrThrow("isSpecial");
      final int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("videoPath");
      final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("videoName");
      final int _cursorIndexOfCbackup1 = _cursor.getColumnIndexOrThrow("cbackup1");
      final int _cursorIndexOfCbackup2 = _cursor.getColumnIndexOrThrow("cbackup2");
      final int _cursorIndexOfCbackup3 = _cursor.getColumnIndexOrThrow("cbackup3");
      final Contact _result;
      // Only the first row is read; if several rows share the cid, the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Contact();
        _result.setCid(_cursor.getString(_cursorIndexOfCid));
        _result.setCname(_cursor.getString(_cursorIndexOfCname));
        _result.setFirstLetter(_cursor.getString(_cursorIndexOfFirstLetter));
        _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _result.setVid(_cursor.getString(_cursorIndexOfVid));
        _result.setIsCheck(_cursor.getInt(_cursorIndexOfIsCheck));
        _result.setIsSpecial(_cursor.getInt(_cursorIndexOfIsSpecial));
        _result.setVideoPath(_cursor.getString(_cursorIndexOfVideoPath));
        _result.setVideoName(_cursor.getString(_cursorIndexOfVideoName));
        _result.setCbackup1(_cursor.getString(_cursorIndexOfCbackup1));
        _result.setCbackup2(_cursor.getString(_cursorIndexOfCbackup2));
        _result.setCbackup3(_cursor.getString(_cursorIndexOfCbackup3));
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released on every path, including when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Contact> findAll() {
    final String _sql = "SELECT * FROM contact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
      final int _cursorIndexOfCname = _cursor.getColumnIndexOrThrow("cname");
      final int _cursorIndexOfFirstLetter = _cursor.getColumnIndexOrThrow("firstLetter");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfVid = _cursor.getColumnIndexOrThrow("vid");
      final int _cursorIndexOfIsCheck = _cursor.getColumnIndexOrThrow("isCheck");
      final int _cursorIndexOfIsSpecial = _cursor.getColumnIndexOrThrow("isSpecial");
      final int _cursorIndexOfVideoPath = _cursor.getColumnIndexOrThrow("videoPath");
      final int _cursorIndexOfVideoName = _cursor.getColumnIndexOrThrow("videoName");
      final int _cursorIndexOfCbackup1 = _cursor.getColumnIndexOrThrow("cbackup1");
      final int _cursorIndexOfCbackup2 = _cursor.getColumnIndexOrThrow("cbackup2");
      final int _cursorIndexOfCbackup3 = _cursor.getColumnIndexOrThrow("cbackup3");
      // Sized from the row count so adding items does not regrow the list; an empty table yields
      // an empty list, never null.
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once, in the order
      // the query returns them.
      while(_cursor.moveToNext()) {
        final Contact _item;
        _item = new Contact();
        _item.setCid(_cursor.getString(_cursorIndexOfCid));
        _item.setCname(_cursor.getString(_cursorIndexOfCname));
        _item.setFirstLetter(_cursor.getString(_cursorIndexOfFirstLetter));
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setVid(_cursor.getString(_cursorIndexOfVid));
        _item.setIsCheck(_cursor.getInt(_cursorIndexOfIsCheck));
        _item.setIsSpecial(_cursor.getInt(_cursorIndexOfIsSpecial));
        _item.setVideoPath(_cursor.getString(_cursorIndexOfVideoPath));
        _item.setVideoName(_cursor.getString(_cursorIndexOfVideoName));
        _item.setCbackup1(_cursor.getString(_cursorIndexOfCbackup1));
        _item.setCbackup2(_cursor.getString(_cursorIndexOfCbackup2));
        _item.setCbackup3(_cursor.getString(_cursorIndexOfCbackup3));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> insertAll(List<Contact> contacts) {
    // One transaction makes the batch all or nothing: if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the earlier inserts.
    __db.beginTransaction();
    try {
      // Returns one row id per input contact in list order; for example, three contacts give three
      // ids.
      final List<Long> _result = __insertionAdapterOfContact.insertAndReturnIdsList(contacts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll(List<Contact> contacts) {
    __db.beginTransaction();
    try {
      int _result = 0;
      // handleMultiple sums the rows affected across the list, and a contact whose cid is not in
      // the table adds 0; for example, deleting three contacts where one is absent returns 2.
      _result += __deletionAdapterOfContact.handleMultiple(contacts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits only if setTransactionSuccessful was reached; otherwise every delete in the batch
      // is undone.
      __db.endTransaction();
    }
  }
}
