/*
 * Implements MedicineTemplateDao against one RoomDatabase. Fixed queries bind arguments into
 * pooled RoomSQLiteQuery objects and map cursors by hand. Raw queries from the abstract class run
 * through queryLong, queryStrings and executeRawUpdate. Writes use an insertion adapter and a
 * shared DELETE statement created in the constructor. insertAndIndex and clearSearchIndex open a
 * transaction around the superclass method, so the transactions of insertTemplates and
 * deleteAllTemplates nest inside it, and a failure anywhere rolls back both tables.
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

import com.quatevio.doctors.data.model.MedicineTemplate;

import java.util.ArrayList;

public final class MedicineTemplateDaoImpl extends MedicineTemplateDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MedicineTemplate> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * The adapter and statement are bound to this database and reused across calls.
   */
  public MedicineTemplateDaoImpl(MedicineDataBase database) {
    this.database = database;
    this.insertionAdapter = new MedicineTemplateInsertAdapter(database);
    this.deleteAllStatement = new MedicineTemplateDeleteAllStatement(database);
  }

  @Override
  protected final long queryLong(final SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, query, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public final long countTemplates() {
    final String _sql = "SELECT count(*) FROM medicine_templates";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      // count(*) returns one row, so 0 is only the fallback for an empty cursor.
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
  public final ArrayList findStrengths(final String medicineName) {
    final String _sql = "SELECT distinct Strength FROM medicine_templates WHERE MedicineName = ? and Strength is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL, and since MedicineName = NULL matches nothing, the list comes
    // back empty.
    if (medicineName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, medicineName);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each distinct strength gives one entry. The SQL already excludes NULL, so the null branch
      // below only mirrors the column read.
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
      _statement.release();
    }
  }

  @Override
  public final MedicineTemplate findByName(final String medicineName) {
    final String _sql = "SELECT * FROM medicine_templates WHERE MedicineName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (medicineName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, medicineName);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * is irrelevant, but a missing
      // column throws here.
      final int _cursorIndexOfid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "BrandName");
      final int _cursorIndexOfMedicineName = CursorUtil.getColumnIndexOrThrow(_cursor, "MedicineName");
      final int _cursorIndexOfGenericName = CursorUtil.getColumnIndexOrThrow(_cursor, "GenericName");
      final int _cursorIndexOfForm = CursorUtil.getColumnIndexOrThrow(_cursor, "Form");
      final int _cursorIndexOfMedicineIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "MedicineIndex");
      final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "Strength");
      final MedicineTemplate _result;
      // Only the first row is mapped, and with no match the result is null.
      if (_cursor.moveToFirst()) {
        _result = new MedicineTemplate();
        _result.setId(_cursor.getInt(_cursorIndexOfid));
        final String _tmpBrandName;
        if (_cursor.isNull(_cursorIndexOfBrandName)) {
          _tmpBrandName = null;
        } else {
          _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        }
        _result.setBrandName(_tmpBrandName);
        final String _tmpMedicineName;
        if (_cursor.isNull(_cursorIndexOfMedicineName)) {
          _tmpMedicineName = null;
        } else {
          _tmpMedicineName = _cursor.getString(_cursorIndexOfMedicineName);
        }
        _result.setMedicineName(_tmpMedicineName);
        final String _tmpGenericName;
        if (_cursor.isNull(_cursorIndexOfGenericName)) {
          _tmpGenericName = null;
        } else {
          _tmpGenericName = _cursor.getString(_cursorIndexOfGenericName);
        }
        _result.setGenericName(_tmpGenericName);
        final String _tmpForm;
        if (_cursor.isNull(_cursorIndexOfForm)) {
          _tmpForm = null;
        } else {
          _tmpForm = _cursor.getString(_cursorIndexOfForm);
        }
        _result.setForm(_tmpForm);
        // The MedicineIndex column is stored through setIndex.
        final String _tmpIndex;
        if (_cursor.isNull(_cursorIndexOfMedicineIndex)) {
          _tmpIndex = null;
        } else {
          _tmpIndex = _cursor.getString(_cursorIndexOfMedicineIndex);
        }
        _result.setIndex(_tmpIndex);
        final String _tmpStrength;
        if (_cursor.isNull(_cursorIndexOfStrength)) {
          _tmpStrength = null;
        } else {
          _tmpStrength = _cursor.getString(_cursorIndexOfStrength);
        }
        _result.setStrength(_tmpStrength);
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
  public final void insertTemplates(final ArrayList<MedicineTemplate> templates) {
    database.assertNotSuspendingTransaction();
    // The whole list goes in as INSERT OR REPLACE inside one transaction, and if any row fails,
    // none of the list is kept.
    database.beginTransaction();
    try {
      insertionAdapter.insert(templates);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public final void insertAndIndex(ArrayList<MedicineTemplate> templates) {
    // This is the outer transaction. insertTemplates and each search-row insert in the superclass
    // run as nested transactions, and an inner one ending without success makes the whole one
    // fail. For example, with 3 templates, if the second search insert throws, the 3 template rows
    // are rolled back too.
    database.beginTransaction();
    try {
      super.insertAndIndex(templates);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public final void clearSearchIndex() {
    // Clearing follows the same pattern: the template delete and the search delete commit together
    // or not at all.
    database.beginTransaction();
    try {
      super.clearSearchIndex();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public final void deleteAllTemplates() {
    database.assertNotSuspendingTransaction();
    // The statement is acquired before beginTransaction and released in finally after
    // endTransaction, so it is returned for reuse even if the delete throws.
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
  protected final ArrayList queryStrings(final SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, query, false, null);
    try {
      // Collects column 0 of each row as a string, or null for SQL NULL, and an empty result gives
      // an empty list.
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
