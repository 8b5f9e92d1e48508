/*
 * Manages the SQLite file of Consultation rows through ORMLite. onCreate builds the table,
 * onUpgrade migrates existing files at version 19, and getThingDao hands out one cached DAO that
 * onUpgrade also uses. dropConsultTable empties the table by recreating it.
 */
package com.quatevio.doctors.app.ormlight;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.network.RestAPIUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.preferences.SecurePrefs;

/**
 * Opens quatevio_consults.db. Table definitions come from the generated ormlite_config resource, so
 * that file must match Consultation.
 */
public class ConsultDatabaseHelper extends OrmLiteSqliteOpenHelper {

  // name of the database file for consults
  private static final String DATABASE_NAME = "quatevio_consults.db";

  // any time you make changes to your database objects, you may have to increase the database version
  private static final int DATABASE_VERSION = 19;

  /**
   * Null until getThingDao first succeeds.
   */
  private Dao<Consultation, Integer> thingDao;

  public ConsultDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
  }

  /**
   * Creation errors are logged and not rethrown, so opening the database carries on.
   */
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    try {
      /**
       * creates the consult db table
       */
      TableUtils.createTable(connectionSource, Consultation.class);
    } catch (Exception e) {
      AppAnalyticsEvents.logException(e);
    }
  }

  /**
   * Deletes every stored consultation by dropping the table, tolerating a missing one, and
   * creating it empty; errors are only printed.
   */
  public void dropConsultTable() {
    try {
      /**
       * drops the consult table
       */
      TableUtils.dropTable(connectionSource, Consultation.class, true);
      /**
       * create required tables
       */
      TableUtils.createTable(connectionSource, Consultation.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the DAO on first use and reuses it; if getDao fails, null is returned and the next
   * call tries again.
   */
  public Dao<Consultation, Integer> getThingDao() {
    if (thingDao == null) {
      try {
        thingDao = getDao(Consultation.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return thingDao;
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      // Files below version 19 get the five columns added in place, keeping existing rows. The
      // statements run in order, and an exception from one skips the rest and is only logged.
      if (oldVersion < 19) {
        getThingDao().executeRaw("ALTER TABLE `table_consultations` ADD COLUMN reassign TEXT;");
        getThingDao().executeRaw("ALTER TABLE `table_consultations` ADD COLUMN patientHeight TEXT;");
        getThingDao().executeRaw("ALTER TABLE `table_consultations` ADD COLUMN patientLMPDate TEXT;");
        getThingDao().executeRaw("ALTER TABLE `table_consultations` ADD COLUMN isLMPApplicable TEXT;");
        getThingDao().executeRaw("ALTER TABLE `table_consultations` ADD COLUMN relevantPointsFromHistory TEXT;");
      } else {
        // Other versions get the create step, a lastSyncTime of 0 and a fresh sync.
        onCreate(database, connectionSource);
        SecurePrefs.putLongPref(0L, "lastSyncTime");
        Context context = ApplicationValues.appContext;
        RestAPIUtils.startSync();
      }
    } catch (Exception e) {
      AppAnalyticsEvents.logException(e);
    }
  }

}
