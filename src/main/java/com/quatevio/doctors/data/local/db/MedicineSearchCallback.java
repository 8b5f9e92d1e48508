/*
 * Creates the medicineSearch full-text table, using FTS4 with columns id, MedicineName, Form and
 * MedicineIndex, when Room first creates the database file. It does nothing for a file that
 * already exists.
 */
package com.quatevio.doctors.data.local.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
final class MedicineSearchCallback extends RoomDatabase.Callback {
    @Override
    public final void onCreate(@NonNull SupportSQLiteDatabase db) {
        super.onCreate(db);
        // Casting to Object lets the check against SQLiteDatabase compile. The branch only chooses
        // which call runs the identical statement.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL("CREATE VIRTUAL TABLE medicineSearch USING fts4(id, MedicineName, Form, MedicineIndex)");
        } else {
            SQLiteDatabase database = (SQLiteDatabase) (Object) db;
            String sql = "CREATE VIRTUAL TABLE medicineSearch USING fts4(id, MedicineName, Form, MedicineIndex)";
            SQLiteInstrumentation.execSQL(database, sql);
        }
    }
}
