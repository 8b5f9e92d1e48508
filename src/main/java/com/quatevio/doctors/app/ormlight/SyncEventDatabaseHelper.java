package com.quatevio.doctors.app.ormlight;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.SyncEvent;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * Keeps sync events in their own file, quatevio_syncevents.db. Its version changes independently of
 * the other databases.
 */
public class SyncEventDatabaseHelper extends OrmLiteSqliteOpenHelper {
  /**
   * name of the database file for your application -- change to something appropriate for your app
   */
  private static final String DATABASE_NAME = "quatevio_syncevents.db";
  /**
   * any time you make changes to your database objects, you may have to increase the database version
   */
  private static final int DATABASE_VERSION = 1;


  private Dao<SyncEvent, Integer> thingDao;
  private final String TAG = getClass().getName();



  public SyncEventDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
  }

  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    try {
      /**
       * creates the sync event db table
       */
      TableUtils.createTable(connectionSource, SyncEvent.class);

    } catch (Exception e) {
      e.getMessage();
      Log.e(TAG, "Could not create sync event table", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Lazily cached. It stays null if getDao fails.
   */
  public Dao<SyncEvent, Integer> getThingDao() {
    if (thingDao == null) {
      try {
        thingDao = getDao(SyncEvent.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return thingDao;
  }

  /**
   * Any upgrade drops and recreates the table, discarding queued events. Unlike the message
   * helper, it leaves no sync reset behind.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      TableUtils.dropTable(connectionSource, SyncEvent.class, true);
      onCreate(database, connectionSource);
    } catch (Exception e) {
      e.getMessage();
      throw new RuntimeException(e);
    }
  }
}
