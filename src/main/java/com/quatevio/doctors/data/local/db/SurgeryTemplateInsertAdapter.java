/*
 * Binds a SurgeryTemplate into a prepared INSERT OR REPLACE on surgery_templates, filling id, name
 * and category for each entity written.
 */
package com.quatevio.doctors.data.local.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quatevio.doctors.data.model.SurgeryTemplate;

final class SurgeryTemplateInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // An id of 0 becomes NULL through nullif, letting SQLite choose the key for an integer
        // primary key, while other ids overwrite the matching row.
        return "INSERT OR REPLACE INTO `surgery_templates` (`id`,`name`,`category`) VALUES (nullif(?, 0),?,?)";
    }

    public SurgeryTemplateInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        SurgeryTemplate surgeryTemplate = (SurgeryTemplate) obj;
        supportSQLiteStatement.bindLong(1, surgeryTemplate.getId());
        if (surgeryTemplate.getName() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, surgeryTemplate.getName());
        }
        if (surgeryTemplate.getCategory() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, surgeryTemplate.getCategory());
        }
    }
}
