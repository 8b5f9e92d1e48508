/*
 * Room DAO for surgery_templates that keeps the surgerySearch table in step with it.
 * insertAndIndex stores the templates and then one search row per surgery with its name and
 * category. clearAllSurgeries empties both tables. Both methods are marked @Transaction, so each
 * pair of writes commits or rolls back as a unit.
 */
package com.quatevio.doctors.data.local.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Transaction;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quatevio.doctors.data.model.SurgeryTemplate;

import java.util.ArrayList;

@Dao
public abstract class SurgeryTemplateDao {

    @Query("DELETE FROM surgery_templates")
    protected abstract void deleteAllSurgeries();

    /**
     * With REPLACE, a template whose id already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertSurgeries(ArrayList<SurgeryTemplate> surgeries);

    @Query("SELECT name FROM surgery_templates")
    public abstract ArrayList getAllNames();

    @Query("SELECT count(*) FROM surgery_templates")
    public abstract long countSurgeries();

    @RawQuery
    protected abstract int executeRawUpdate(SimpleSQLiteQuery query);

    @Transaction
    public void insertAndIndex(ArrayList<SurgeryTemplate> surgeries) {
        insertSurgeries(surgeries);
        for (SurgeryTemplate surgery : surgeries) {
            surgery.getName();
            executeRawUpdate(new SimpleSQLiteQuery(
                    "INSERT INTO surgerySearch(name, category) VALUES (?, ?)",
                    new Object[]{surgery.getName(), surgery.getCategory()}));
        }
    }

    @Transaction
    public void clearAllSurgeries() {
        // If the search delete throws after this, the transaction restores the deleted templates.
        deleteAllSurgeries();
        executeRawUpdate(new SimpleSQLiteQuery("DELETE FROM surgerySearch"));
    }
}
