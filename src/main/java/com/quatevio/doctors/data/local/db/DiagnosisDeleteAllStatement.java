package com.quatevio.doctors.data.local.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Reusable statement that empties diagnosis_c10 only. diagnosisc10Search is left untouched.
 */
final class DiagnosisDeleteAllStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM diagnosis_c10";
    }

    public DiagnosisDeleteAllStatement(RoomDatabase database) {
        super(database);
    }
}
