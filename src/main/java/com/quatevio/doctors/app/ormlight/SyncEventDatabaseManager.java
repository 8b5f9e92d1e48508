/*
 * Keeps one process-wide manager around SyncEventDatabaseHelper and runs the sync-event queue
 * operations on its DAO. Events are added unless their data is empty or "{}", read back in capped
 * batches filtered by attemptNumber and type, and deleted singly, in bulk or by type. Most queries
 * treat attemptNumber 0 to 3 inclusive as pending, and getExpiredEvents takes 3 or more. Query
 * methods return an empty list or 0 when the query fails.
 */
package com.quatevio.doctors.app.ormlight;

import android.content.Context;
import android.text.TextUtils;

import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.common.ApplicationValues;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SyncEventDatabaseManager {

  /**
   * LOCK guards creation, and volatile lets the unsynchronized first check in getInstance see a
   * fully built manager.
   */
  private static final Object LOCK = new Object();
  private static volatile SyncEventDatabaseManager instance;

  private SyncEventDatabaseHelper helper;


  private SyncEventDatabaseManager(Context context) {
    helper = new SyncEventDatabaseHelper(context);
  }

  private SyncEventDatabaseHelper getHelper() {
    return helper;
  }

  /**
   * Creates the instance lazily from ApplicationValues.appContext, which must already be set
   * unless init was called first.
   */
  public static SyncEventDatabaseManager getInstance() {
    if (instance == null) {
      synchronized (LOCK) {
        if (instance == null) {
          init(ApplicationValues.appContext);
        }
      }
    }
    return instance;
  }

  /**
   * Each call replaces the current instance with a new manager and helper; callers holding the old
   * one keep using the old helper.
   */
  public static void init(Context context) {
    synchronized (LOCK) {
      instance = new SyncEventDatabaseManager(context);
    }
  }

  /**
   * Runs all writes as one callBatchTasks batch. An event that throws is printed and skipped so
   * the rest still get written.
   */
  public void addBulkSyncEvent(final List<SyncEvent> syncEvents) {
    try {
      getHelper().getThingDao().callBatchTasks(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          for (SyncEvent syncEvent : syncEvents) {
            try {
              // TextUtils.isEmpty also covers null data, so events with null, empty or "{}" data
              // are skipped without a write.
              if (!TextUtils.isEmpty(syncEvent.getData()) && !syncEvent.getData().equalsIgnoreCase("{}")) {
                getHelper().getThingDao().createOrUpdate(syncEvent);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          return null;
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * createOrUpdate inserts the event or, if its id already exists, updates that row, after the
   * same data filter as the bulk path.
   */
  public void addSyncEvent(SyncEvent syncEvent) {
    try {
      if (!TextUtils.isEmpty(syncEvent.getData()) && !syncEvent.getData().equalsIgnoreCase("{}")) {
        getHelper().getThingDao().createOrUpdate(syncEvent);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes every row whose type is "event", whatever its attemptNumber.
   */
  public void deleteEvents() {
    try {
      DeleteBuilder<SyncEvent, Integer> db = getHelper().getThingDao().deleteBuilder();
      db.where().eq("type", "event");
      db.delete();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void deleteSyncEvent(SyncEvent syncEvent) {
    try {

      getHelper().getThingDao().delete(syncEvent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void deleteSyncEventBulk(List<SyncEvent> syncEventsList) {
    try {
      getHelper().getThingDao().delete(syncEventsList);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the number of pending delivered events, attemptNumber 0 to 3 inclusive, rather than a
   * flag; 0 on failure.
   */
  public long deliveredEventsExist() {
    try {
      return getHelper().getThingDao().queryBuilder().where().between("attemptNumber", 0, 3).and().eq("type", "delivered").countOf();
    } catch (Exception e) {
      e.printStackTrace();
      return 0L;
    }
  }

  /**
   * Returns up to 100 events with attemptNumber 3 or more. An event at exactly 3 also matches the
   * pending queries, whose range includes 3.
   */
  public List<SyncEvent> getExpiredEvents() {
    List<SyncEvent> syncEventsList = new ArrayList<>();
    try {
      syncEventsList = getHelper().getThingDao().queryBuilder().limit(100L).
          where().ge("attemptNumber", 3).query();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return syncEventsList;
  }

  /**
   * Returns at most 40 pending events of any type.
   */
  public List<SyncEvent> getTop100Events() {
    List<SyncEvent> syncEventsList = new ArrayList<>();
    try {
      syncEventsList = getHelper().getThingDao().queryBuilder().limit(40L).
          where().between("attemptNumber", 0, 3).query();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return syncEventsList;
  }

  public List<SyncEvent> getValidDeliveredEvents() {
    List<SyncEvent> syncEventsList = new ArrayList<>();
    try {
      syncEventsList = getHelper().getThingDao().queryBuilder().limit(40L).
          where().between("attemptNumber", 0, 3).and().eq("type", "delivered").query();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return syncEventsList;
  }

  /**
   * Counts every event with attemptNumber at most 3, with no lower bound and no type filter.
   */
  public long getValidEventsCount() {
    try {
      return getHelper().getThingDao().queryBuilder().where().le
          ("attemptNumber", 3).countOf();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return 0L;
  }

  /**
   * Same 40-row pending window as the delivered query, filtered to type "read".
   */
  public List<SyncEvent> getValidReadEvents() {
    List<SyncEvent> syncEventsList = new ArrayList<>();
    try {
      syncEventsList = getHelper().getThingDao().queryBuilder().limit(40L).
          where().between("attemptNumber", 0, 3).and().eq("type", "read").query();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return syncEventsList;
  }

  public List<SyncEvent> getValidnotifyEvents() {
    List<SyncEvent> syncEventsList = new ArrayList<>();
    try {
      syncEventsList = getHelper().getThingDao().queryBuilder().limit(40L).
          where().between("attemptNumber", 0, 3).and()
          .eq("type", "notificationShown").query();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return syncEventsList;
  }

  /**
   * Returns the count of pending notificationShown events, not a flag; 0 on failure.
   */
  public long notifyEventsExist() {
    try {
      return getHelper().getThingDao().queryBuilder().where().between("attemptNumber", 0, 3).and().eq("type", "notificationShown").countOf();
    } catch (Exception e) {
      e.printStackTrace();
      return 0L;
    }
  }

  public long readEventsExist() {
    try {
      return getHelper().getThingDao().queryBuilder().where().between("attemptNumber", 0, 3).and().eq("type", "read").countOf();
    } catch (Exception e) {
      e.printStackTrace();
      return 0L;
    }
  }

}
