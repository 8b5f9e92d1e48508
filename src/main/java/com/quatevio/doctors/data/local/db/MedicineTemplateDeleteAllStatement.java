/*
 * A reusable statement that empties medicine_templates; deleteAllTemplates acquires it, runs it in
 * a transaction and releases it.
 */
package com.quatevio.doctors.data.local.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class MedicineTemplateDeleteAllStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM medicine_templates";
    }

    public MedicineTemplateDeleteAllStatement(RoomDatabase database) {
        super(database);
    }
}
