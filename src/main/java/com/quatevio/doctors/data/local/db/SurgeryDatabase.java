/*
 * Holds surgery templates in a Room database, with one instance per process built lazily under
 * double-checked locking.
 */
package com.quatevio.doctors.data.local.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.data.model.SurgeryTemplate;

@Database(entities = {SurgeryTemplate.class}, version = 1, exportSchema = false)
public abstract class SurgeryDatabase extends RoomDatabase {

    public abstract SurgeryTemplateDao surgeryDao();

    // Volatile, so a thread that skips the lock still sees a fully built database.
    private static volatile SurgeryDatabase instance;

    // Returns one shared surgery database per process and builds it on first use.
    public static SurgeryDatabase getInstance(ApplicationValues applicationValues) {

        if (instance == null) {

            synchronized (SurgeryDatabase.class) {

                // Checked again inside the lock, because another thread may have built the
                // instance while this one waited.
                if (instance == null) {
                    // With destructive fallback, changing the version without a migration drops
                    // the stored templates.
                    instance = Room.databaseBuilder(applicationValues.getApplicationContext(), SurgeryDatabase.class, "surgery_database").fallbackToDestructiveMigration()
                            .addCallback(new SurgerySearchCallback())
                            .build();
                }
            }
        }
        return instance;
    }
}
