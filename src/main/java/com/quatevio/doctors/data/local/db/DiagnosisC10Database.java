/*
 * Declares the Room database holding DiagnosisC10 rows at schema version 6 and lazily builds one
 * shared instance on the first getInstance call.
 */
package com.quatevio.doctors.data.local.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.data.model.DiagnosisC10;

@Database(entities = {DiagnosisC10.class}, version = 6, exportSchema = false)
public abstract class DiagnosisC10Database extends RoomDatabase {

    private static volatile DiagnosisC10Database instance;

    public abstract DiagnosisDao getDiagnosisDao();

    public static DiagnosisC10Database getInstance(ApplicationValues applicationValues) {

        // Double-checked locking: the volatile field lets later calls skip the lock, and the inner
        // check stops two racing threads from each building a database.
        if (instance == null) {

            synchronized (DiagnosisC10.class) {

                if (instance == null) {
                    // When no migration path exists, Room drops and recreates the table, losing
                    // its rows.
                    instance = Room.databaseBuilder(applicationValues.getApplicationContext(), DiagnosisC10Database.class, "diagnosis_c10").fallbackToDestructiveMigration()
                            .addCallback(new DiagnosisC10SearchCallback())
                            .build();
                }
            }
        }
        return instance;
    }
}
