package com.quatevio.doctors.app.ormlight;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.preferences.SecurePrefs;

public class MessageDatabaseHelper extends OrmLiteSqliteOpenHelper {
  /**
   * name of the database file for your application -- change to something appropriate for your app
   */
  private static final String DATABASE_NAME = "quatevio_message.db";
  /**
   * any time you make changes to your database objects, you may have to increase the database version
   */
  private static final int DATABASE_VERSION = 27;


  private Dao<Message, Integer> thingDao;
  private final String TAG = getClass().getName();



  public MessageDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
  }

  /**
   * A failed createTable is rethrown so the database is not opened without the message table.
   */
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    try {
      /**
       * creates the message db table
       */
      TableUtils.createTable(connectionSource, Message.class);

    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Drop then create leaves an empty message table. ignoreErrors lets the drop pass when the table
   * is missing.
   */
  public void dropMessageTable() {
    try {
      /**
       * drops the message table
       */
      TableUtils.dropTable(connectionSource, Message.class, true);
      /**
       * create required tables
       */
      TableUtils.createTable(connectionSource, Message.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lazily cached. It stays null if getDao fails.
   */
  public Dao<Message, Integer> getThingDao() {
    if (thingDao == null) {
      try {
        thingDao = getDao(Message.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return thingDao;
  }

  /**
   * Every version change drops the message table and all stored messages. It recreates the table
   * and resets lastSyncTime to 0 before sync starts. Failures are rethrown.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      TableUtils.dropTable(connectionSource, Message.class, true);
      onCreate(database, connectionSource);
      SecurePrefs.putLongPref(0L, "lastSyncTime");
      Context context = ApplicationValues.appContext;
      RestAPIUtils.startSync();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
