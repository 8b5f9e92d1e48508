/*
 * A reusable statement that empties surgery_templates; the DAO implementation acquires it, runs it
 * and releases it.
 */
package com.quatevio.doctors.data.local.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class SurgeryTemplateDeleteAllStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM surgery_templates";
    }

    public SurgeryTemplateDeleteAllStatement(RoomDatabase database) {
        super(database);
    }
}
