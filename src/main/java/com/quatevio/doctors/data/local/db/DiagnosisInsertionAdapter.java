/*
 * Binds one DiagnosisC10 into the five placeholders of an INSERT OR REPLACE on diagnosis_c10,
 * which Room's EntityInsertionAdapter compiles once and reuses for each entity it inserts.
 */
package com.quatevio.doctors.data.local.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quatevio.doctors.data.model.DiagnosisC10;

/**
 * Binds a DiagnosisC10 into INSERT OR REPLACE on diagnosis_c10.
 */
final class DiagnosisInsertionAdapter extends EntityInsertionAdapter<DiagnosisC10> {
    /**
     * With OR REPLACE, an id already in the table has its row replaced instead of the insert
     * failing.
     */
    @Override
    public final String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so a key is generated.
        return "INSERT OR REPLACE INTO `diagnosis_c10` (`id`,`diagnosis`,`icd_code`,`priority`,`type`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    public DiagnosisInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Placeholder indexes are 1-based and follow createQuery's column list: 1 id, 2 diagnosis, 3
     * icd_code, 4 priority, 5 type.
     */
    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, DiagnosisC10 diagnosisC10) {
        supportSQLiteStatement.bindLong(1, diagnosisC10.getId());
        // A null text value is bound as SQL NULL, since bindString does not take null.
        if (diagnosisC10.getDiagnosis() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, diagnosisC10.getDiagnosis());
        }
        if (diagnosisC10.getIcd_code() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, diagnosisC10.getIcd_code());
        }
        supportSQLiteStatement.bindLong(4, diagnosisC10.getPriority());
        if (diagnosisC10.getType() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, diagnosisC10.getType());
        }
    }
}
