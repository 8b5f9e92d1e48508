/*
 * Declares the Room database of MedicineTemplate rows at schema version 3 and lazily builds one
 * shared instance on the first getInstance call.
 */
package com.quatevio.doctors.data.local.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.data.model.MedicineTemplate;

@Database(entities = {MedicineTemplate.class}, version = 3, exportSchema = false)
public abstract class MedicineDataBase extends RoomDatabase {

    public abstract MedicineTemplateDao getMedicineDao();

    private static volatile MedicineDataBase instance;

    public static MedicineDataBase getInstance(ApplicationValues applicationValues) {

        // Double-checked locking on the class: the volatile field makes the built instance visible
        // to other threads, and the inner check prevents building it twice.
        if (instance == null) {

            synchronized (MedicineDataBase.class) {

                if (instance == null) {
                    // When no migration path exists, Room recreates the tables and loses stored
                    // rows; MedicineSearchCallback receives the database lifecycle events.
                    instance = Room.databaseBuilder(applicationValues.getApplicationContext(), MedicineDataBase.class, "medicine_database").fallbackToDestructiveMigration()
                            .addCallback(new MedicineSearchCallback())
                            .build();
                }
            }
        }
        return instance;
    }
}
