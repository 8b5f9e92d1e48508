/*
 * Manages the SQLite file of Template rows through ORMLite at version 15, reading table
 * definitions from the ormlite_config raw resource. onCreate builds the table, onUpgrade discards
 * all templates and resets the template sync preferences, and getThingDao caches one DAO.
 */
package com.quatevio.doctors.app.ormlight;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.preferences.SecurePrefs;

public class TemplateDatabaseHelper extends OrmLiteSqliteOpenHelper {
  /**
   * name of the database file for your application -- change to something appropriate for your app
   */
  private static final String DATABASE_NAME = "quatevio_templates.db";
  /**
   * any time you make changes to your database objects, you may have to increase the database version
   */
  private static final int DATABASE_VERSION = 15;
  
  private Dao<Template, Integer> thingDao;
  
  public TemplateDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
  }
  
  /**
   * Creates the DAO on first use; a failed getDao returns null and is retried on the next call.
   */
  public Dao<Template, Integer> getThingDao() {
    if (thingDao == null) {
      try {
        thingDao = getDao(Template.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return thingDao;
  }
  
  /**
   * A failed table creation is rethrown, so opening the database fails rather than continuing
   * without the table.
   */
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    try {
      /**
       * creates the templates db table
       */
      TableUtils.createTable(connectionSource, Template.class);
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Any version change drops all stored templates and rebuilds the table empty, then sets both
   * template sync preferences to zero; failures are rethrown.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      TableUtils.dropTable(connectionSource, Template.class, true);
      TableUtils.createTable(connectionSource, Template.class);
      // putStringPref takes the key first, while putLongPref takes the value first.
      SecurePrefs.putStringPref("templateLastSyncTime", "0");
      SecurePrefs.putLongPref(0L, "templateFetchTime");
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }
}
