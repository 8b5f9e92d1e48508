/*
 * Reads and writes the diagnosis_c10 table through one RoomDatabase. Count and lookup queries bind
 * their argument, run through DBUtil.query and map the cursor by hand. insertAll and deleteAll use
 * an insertion adapter and a shared DELETE statement, both built once in the constructor.
 * insertIntoSearch and clearAll wrap the superclass's versions in one transaction, so the writes
 * they make commit or roll back together. Raw queries from the superclass come back through
 * executeRawUpdate and rawSearch, which read only the first column of each result.
 */
package com.quatevio.doctors.data.local.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quatevio.doctors.data.model.DiagnosisC10;

import java.util.ArrayList;

public final class DiagnosisC10DaoImpl extends DiagnosisDao {
  public static final int DEFAULT_RESULT = 0;

  private final RoomDatabase database;

  private final EntityInsertionAdapter<DiagnosisC10> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Both helpers are created against the database passed in and reused for every later call.
   */
  public DiagnosisC10DaoImpl(DiagnosisC10Database database) {
    this.database = database;
    this.insertionAdapter = new DiagnosisInsertionAdapter(database);
    this.deleteAllStatement = new DiagnosisDeleteAllStatement(database);
  }

  @Override
  public final long count2() {
    final String _sql = "SELECT count(*) FROM diagnosis_c10";
    // This is a pooled query with zero bind arguments, and the finally block hands it back with
    // release after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This is Room's check against running this blocking query from inside a suspending
    // transaction on another thread.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      // count(*) with no GROUP BY yields exactly one row, so the 0 fallback only covers an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final DiagnosisC10 findByDiagnosis(final String searchString) {
    final String _sql = "SELECT * FROM diagnosis_c10 WHERE diagnosis = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and since diagnosis = NULL is never true, that lookup
    // finds no row and the method returns null.
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are found by name, so the order of SELECT * does not matter, but a table lacking
      // one of these columns makes this line throw.
      final int _cursorIndexOfid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfdiagnosis = CursorUtil.getColumnIndexOrThrow(_cursor, "diagnosis");
      final int _cursorIndexOficdCode = CursorUtil.getColumnIndexOrThrow(_cursor, "icd_code");
      final int _cursorIndexOfpriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOftype = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final DiagnosisC10 _result;
      // Only the first matching row is mapped, and any further matches are ignored.
      if (_cursor.moveToFirst()) {
        _result = new DiagnosisC10();
        _result.setId(_cursor.getInt(_cursorIndexOfid));
        final String _tmpDiagnosis;
        if (_cursor.isNull(_cursorIndexOfdiagnosis)) {
          _tmpDiagnosis = null;
        } else {
          _tmpDiagnosis = _cursor.getString(_cursorIndexOfdiagnosis);
        }
        _result.setDiagnosis(_tmpDiagnosis);
        final String _tmpIcd_code;
        if (_cursor.isNull(_cursorIndexOficdCode)) {
          _tmpIcd_code = null;
        } else {
          _tmpIcd_code = _cursor.getString(_cursorIndexOficdCode);
        }
        _result.setIcd_code(_tmpIcd_code);
        _result.setPriority(_cursor.getInt(_cursorIndexOfpriority));
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOftype)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOftype);
        }
        _result.setType(_tmpType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final void insertAll(final ArrayList<DiagnosisC10> diagnosisC10List) {
    database.assertNotSuspendingTransaction();
    // An exception from the adapter skips setTransactionSuccessful, so endTransaction rolls back
    // the whole list, not just the failing element.
    database.beginTransaction();
    try {
      insertionAdapter.insert(diagnosisC10List);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public final void insertIntoSearch(final ArrayList<DiagnosisC10> diagnosisC10List) {
    // The transaction is opened before the superclass runs, so every write it makes joins this
    // one, and if any of them throws, nothing from the batch is kept.
    database.beginTransaction();
    try {
      super.insertIntoSearch(diagnosisC10List);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public final void clearAll() {
    // The same pattern applies to clearing: whatever the superclass deletes commits together or
    // not at all.
    database.beginTransaction();
    try {
      super.clearAll();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  protected final void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  protected final int executeRawUpdate(final SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, query, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected final ArrayList rawSearch(final SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, query, false, null);
    try {
      // Each row adds column 0 as a string in cursor order, or null for SQL NULL. The list is
      // pre-sized to the row count, and an empty result gives an empty list.
      final ArrayList _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
