/*
 * Builds Room's open helper for the medicine database at schema version 3 and supplies what Room
 * asks of it: table creation, destructive drop, schema validation, invalidation tracking, clearing
 * and the DAO. RoomOpenHelper drives the anonymous delegate, which creates medicine_templates with
 * a unique index on MedicineIndex plus the master table holding the identity hash, and compares
 * the table on disk with the expected shape. Each statement run with execSQL goes through the
 * instrumentation wrapper when the handle is a framework SQLiteDatabase and straight to execSQL
 * otherwise. getMedicineDao hands out one shared MedicineTemplateDaoImpl, created on first use.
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

/**
 * Room implementation of the medicine database: it creates, validates, drops and clears the
 * single medicine_templates table.
 */
@Instrumented
public final class MedicineDataBase_Impl extends MedicineDataBase {
  /**
   * Cached DAO, null until the first getMedicineDao call; volatile so the lock-free read there
   * sees an instance fully built inside the lock.
   */
  private volatile MedicineTemplateDaoImpl medicineDao;

  /**
   * Called by Room during initialization; the returned helper opens the file named in the
   * configuration and, through the callback, runs the delegate below to create, migrate or
   * validate it.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version (3) must equal the @Database version. The identity hash stored in
    // room_master_table must equal the first hash passed to this helper, or Room treats the schema
    // as changed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Both branches run the same SQL: a framework SQLiteDatabase is passed to
        // SQLiteInstrumentation.execSQL, any other handle calls execSQL itself. The same pattern
        // repeats for every statement in this class.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // IF NOT EXISTS makes a rerun harmless, and AUTOINCREMENT makes SQLite hand out rising
          // ids that are not reused after rows are deleted.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `medicine_templates` (`BrandName` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `MedicineIndex` TEXT, `Form` TEXT, `MedicineName` TEXT, `Strength` TEXT, `GenericName` TEXT)");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `medicine_templates` (`BrandName` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `MedicineIndex` TEXT, `Form` TEXT, `MedicineName` TEXT, `Strength` TEXT, `GenericName` TEXT)");
        }
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // The unique index makes a second row with the same non-null MedicineIndex conflict;
          // SQLite treats nulls as distinct, so any number of rows may leave it null.
          _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_medicine_templates_MedicineIndex` ON `medicine_templates` (`MedicineIndex`)");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_medicine_templates_MedicineIndex` ON `medicine_templates` (`MedicineIndex`)");
        }
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // The fixed id 42 keeps a single row, and OR REPLACE overwrites it rather than adding
          // another when tables are created again.
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c2d286a255c8863895428bfd43856a76')");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c2d286a255c8863895428bfd43856a76')");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // Only the entity table is dropped and the master table stays; callbacks then learn of
          // the destructive migration, after which RoomOpenHelper recreates the tables.
          _db.execSQL("DROP TABLE IF EXISTS `medicine_templates`");
        } else {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `medicine_templates`");
        }
        // mCallbacks is null when no callback was registered; otherwise the indexed loop calls
        // each one in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables, so callbacks already see the new table.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker set up before user callbacks run, so
        // their onOpen work sees a usable database whose changes are tracked.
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
        // Removes full-text-search sync triggers before migrations run; medicine_templates is not
        // an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Rebuilds the expected TableInfo by hand and compares it with what TableInfo.read finds; a
      // false result carries both descriptions so the mismatch can be read.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema: id is the not-null primary key (position 1), the text columns allow null,
        // and MedicineIndex has a unique index. Any difference from the table on disk fails
        // validation.
        final HashMap<String, TableInfo.Column> _columnsMedicineTemplates = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, affinity, not-null, primary-key position (0 for none),
        // default value and origin; BrandName is nullable text outside the key.
        _columnsMedicineTemplates.put("BrandName", new TableInfo.Column("BrandName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedicineTemplates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedicineTemplates.put("MedicineIndex", new TableInfo.Column("MedicineIndex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedicineTemplates.put("Form", new TableInfo.Column("Form", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedicineTemplates.put("MedicineName", new TableInfo.Column("MedicineName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedicineTemplates.put("Strength", new TableInfo.Column("Strength", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedicineTemplates.put("GenericName", new TableInfo.Column("GenericName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedicineTemplates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedicineTemplates = new HashSet<TableInfo.Index>(1);
        // Index name, uniqueness, column and ASC order must match the CREATE UNIQUE INDEX
        // statement in createAllTables, or validation fails.
        _indicesMedicineTemplates.add(new TableInfo.Index("index_medicine_templates_MedicineIndex", true, Arrays.asList("MedicineIndex"), Arrays.asList("ASC")));
        final TableInfo _infoMedicineTemplates = new TableInfo("medicine_templates", _columnsMedicineTemplates, _foreignKeysMedicineTemplates, _indicesMedicineTemplates);
        final TableInfo _existingMedicineTemplates = TableInfo.read(_db, "medicine_templates");
        if (! _infoMedicineTemplates.equals(_existingMedicineTemplates)) {
          return new RoomOpenHelper.ValidationResult(false, "medicine_templates(com.quatevio.doctors.data.model.MedicineTemplate).\n"
                  + " Expected:\n" + _infoMedicineTemplates + "\n"
                  + " Found:\n" + _existingMedicineTemplates);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c2d286a255c8863895428bfd43856a76", "bc7fd5d3fadb43437d106633e96050ad");
    // The helper is named by configuration.name; Room passes null there for an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only medicine_templates is observed, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "medicine_templates");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs in a transaction: if it throws, setTransactionSuccessful is skipped and
      // endTransaction rolls the work back.
      super.beginTransaction();
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `medicine_templates`");
      } else {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `medicine_templates`");
      }
      super.setTransactionSuccessful();
    } finally {
      // The cleanup sits in finally, so it runs even after a failed delete.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the database file; the result cursor is
      // only closed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open, rebuilding the file without the freed pages.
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
    // Each DAO class maps to the type-converter classes it needs; MedicineTemplateDao needs none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MedicineTemplateDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This database declares no auto migrations, so there are no spec classes for Room to require.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  /**
   * Double-checked locking: the first read skips the lock once the DAO exists, and the second
   * check inside the lock stops two threads racing on first use from building two instances.
   */
  @Override
  public MedicineTemplateDao getMedicineDao() {
    if (medicineDao != null) {
      return medicineDao;
    } else {
      synchronized(this) {
        if(medicineDao == null) {
          medicineDao = new MedicineTemplateDaoImpl(this);
        }
        return medicineDao;
      }
    }
  }
}
