/*
 * Room callback that, when the database file is first created, adds surgerySearch, an FTS4
 * full-text table with id, name and category columns.
 */
package com.quatevio.doctors.data.local.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
final class SurgerySearchCallback extends RoomDatabase.Callback {
    @Override
    public final void onCreate(@NonNull SupportSQLiteDatabase db) {
        // Runs once per database file, at creation; opening an existing file does not call it.
        super.onCreate(db);
        // Both branches run the same SQL: a framework SQLiteDatabase goes through
        // SQLiteInstrumentation.execSQL, and any other database object uses its own execSQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL("CREATE VIRTUAL TABLE surgerySearch USING fts4(id, name, category)");
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db,
                    "CREATE VIRTUAL TABLE surgerySearch USING fts4(id, name, category)");
        }
    }
}
