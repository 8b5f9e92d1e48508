/*
 * Concrete Room plumbing for DiagnosisC10Database: an open helper whose delegate creates, drops
 * and validates the single diagnosis_c10 table at version 6, an invalidation tracker on that
 * table, a table wipe, and a lazily created DAO. Every SQL statement checks whether the handle is
 * a framework SQLiteDatabase; if so it goes through SQLiteInstrumentation, otherwise it runs
 * directly on the support handle.
 */
package com.quatevio.doctors.data.local.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Instrumented
public final class DiagnosisC10Database_Impl extends DiagnosisC10Database {
  /**
   * Cached DAO; volatile so the unlocked read in getDiagnosisDao sees a fully built instance.
   */
  private volatile DiagnosisC10DaoImpl diagnosisDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 6 must match the @Database version. The two hashes passed after this delegate
    // identify the schema, and RoomOpenHelper compares them with the value stored in
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The (Object) cast is needed for the instanceof test to compile, since SQLiteDatabase is
        // a final class that does not implement SupportSQLiteDatabase. The same check guards every
        // statement below.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // Nullability must match the schema check below: id and priority are NOT NULL, and the
          // text columns allow null.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `diagnosis_c10` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `diagnosis` TEXT, `icd_code` TEXT, `priority` INTEGER NOT NULL, `type` TEXT)");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `diagnosis_c10` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `diagnosis` TEXT, `icd_code` TEXT, `priority` INTEGER NOT NULL, `type` TEXT)");
        }
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // Row 42 stores the identity hash at creation, so a later open can compare it against
          // the schema.
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '57d862bb4b2e0c31d8425bf87d560e64')");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '57d862bb4b2e0c31d8425bf87d560e64')");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `diagnosis_c10`");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `diagnosis_c10`");
        }
        // mCallbacks holds the callbacks added on the builder, such as the search callback. Each
        // one is told that a destructive migration wiped the data.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the tracker initialised before user callbacks run, so the
        // callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrating; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected table shape: in each column, the number is its primary-key position (1 for id,
        // 0 otherwise) and true means NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsDiagnosisC10 = new HashMap<String, TableInfo.Column>(5);
        _columnsDiagnosisC10.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiagnosisC10.put("diagnosis", new TableInfo.Column("diagnosis", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiagnosisC10.put("icd_code", new TableInfo.Column("icd_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiagnosisC10.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiagnosisC10.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiagnosisC10 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiagnosisC10 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiagnosisC10 = new TableInfo("diagnosis_c10", _columnsDiagnosisC10, _foreignKeysDiagnosisC10, _indicesDiagnosisC10);
        final TableInfo _existingDiagnosisC10 = TableInfo.read(_db, "diagnosis_c10");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // lists the expected and found layouts.
        if (! _infoDiagnosisC10.equals(_existingDiagnosisC10)) {
          return new RoomOpenHelper.ValidationResult(false, "diagnosis_c10(com.quatevio.doctors.data.model.DiagnosisC10).\n"
                  + " Expected:\n" + _infoDiagnosisC10 + "\n"
                  + " Found:\n" + _existingDiagnosisC10);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "57d862bb4b2e0c31d8425bf87d560e64", "65049241e1b22a79bb8f576f6abd1ff6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so change tracking covers only diagnosis_c10.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "diagnosis_c10");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless main-thread queries were allowed on the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `diagnosis_c10`");
      } else {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `diagnosis_c10`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint flushes the deletes into the main file, then VACUUM reclaims the
      // freed space. VACUUM cannot run inside a transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("VACUUM");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "VACUUM");
        }
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO declares no type converters.
    _typeConvertersMap.put(DiagnosisDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist; upgrades rely on the destructive fallback set in the builder.
    return Arrays.asList();
  }

  @Override
  public DiagnosisDao getDiagnosisDao() {
    // Double-checked creation: the first read skips the lock once the DAO exists, and the locked
    // recheck keeps two threads from creating two DAOs.
    if (diagnosisDao != null) {
      return diagnosisDao;
    } else {
      synchronized(this) {
        if(diagnosisDao == null) {
          diagnosisDao = new DiagnosisC10DaoImpl(this);
        }
        return diagnosisDao;
      }
    }
  }
}
