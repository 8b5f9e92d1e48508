/*
 * Binds a MedicineTemplate into a prepared INSERT OR REPLACE on medicine_templates, so a whole
 * list of templates is written through one compiled statement. createQuery supplies the SQL, and
 * bind fills its seven placeholders in column order for each entity.
 */
package com.quatevio.doctors.data.local.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quatevio.doctors.data.model.MedicineTemplate;

final class MedicineTemplateInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which for an integer primary key lets SQLite
        // assign a new id, while any other id replaces the row that already has it.
        return "INSERT OR REPLACE INTO `medicine_templates` (`id`,`BrandName`,`MedicineName`,`GenericName`,`Form`,`MedicineIndex`,`Strength`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    public MedicineTemplateInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        MedicineTemplate medicineTemplate = (MedicineTemplate) obj;
        supportSQLiteStatement.bindLong(1, medicineTemplate.getId());
        if (medicineTemplate.getBrandName() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, medicineTemplate.getBrandName());
        }
        if (medicineTemplate.getMedicineName() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, medicineTemplate.getMedicineName());
        }
        if (medicineTemplate.getGenericName() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, medicineTemplate.getGenericName());
        }
        if (medicineTemplate.getForm() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, medicineTemplate.getForm());
        }
        if (medicineTemplate.getIndex() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, medicineTemplate.getIndex());
        }
        if (medicineTemplate.getStrength() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, medicineTemplate.getStrength());
        }
    }
}
