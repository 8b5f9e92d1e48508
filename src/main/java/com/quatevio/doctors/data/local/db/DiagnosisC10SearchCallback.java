/*
 * Creates the diagnosisc10Search full-text table, using FTS4 with columns id, diagnosis, icd_code,
 * priority and type, when Room first creates the database file. onCreate does not run for a file
 * that already exists.
 */
package com.quatevio.doctors.data.local.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
final class DiagnosisC10SearchCallback extends RoomDatabase.Callback {
    @Override
    public final void onCreate(@NonNull SupportSQLiteDatabase _db) {
        super.onCreate(_db);
        // The Object cast lets this type check compile, because SQLiteDatabase does not implement
        // SupportSQLiteDatabase. Both branches run the same CREATE statement.
        if (!((Object) _db instanceof SQLiteDatabase)) {
            _db.execSQL("CREATE VIRTUAL TABLE diagnosisc10Search USING fts4(id, diagnosis, icd_code, priority, type)");
        } else {
            SQLiteDatabase database = (SQLiteDatabase) (Object) _db;
            String sql = "CREATE VIRTUAL TABLE diagnosisc10Search USING fts4(id, diagnosis, icd_code, priority, type)";
            SQLiteInstrumentation.execSQL(database, sql);
        }
    }
}
