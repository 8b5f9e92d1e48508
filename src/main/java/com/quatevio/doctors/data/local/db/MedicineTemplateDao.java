/*
 * Declares the Room queries on medicine_templates and keeps the medicineSearch full-text table in
 * step with it. insertAndIndex writes each template to both tables and clearSearchIndex empties
 * both, each as one transaction so the tables change together. Name searches go to medicineSearch
 * as raw queries built here and run through queryStrings and queryLong.
 */
package com.quatevio.doctors.data.local.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Transaction;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quatevio.doctors.data.model.MedicineTemplate;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class MedicineTemplateDao {

    /**
     * Returns the distinct non-null strengths stored for one exact medicine name.
     */
    @Query("SELECT distinct Strength FROM medicine_templates WHERE MedicineName = :medicineName and Strength is not null")
    public abstract ArrayList findStrengths(String medicineName);

    /**
     * This is an exact-name lookup that yields one template, or null when no row matches.
     */
    @Query("SELECT * FROM medicine_templates WHERE MedicineName = :medicineName")
    public abstract MedicineTemplate findByName(String medicineName);

    @Query("SELECT count(*) FROM medicine_templates")
    public abstract long countTemplates();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertTemplates(ArrayList<MedicineTemplate> templates);

    @Query("DELETE FROM medicine_templates")
    public abstract void deleteAllTemplates();

    @RawQuery
    protected abstract ArrayList queryStrings(SimpleSQLiteQuery query);

    @RawQuery
    protected abstract long queryLong(SimpleSQLiteQuery query);

    @RawQuery
    protected abstract int executeRawUpdate(SimpleSQLiteQuery query);

    /**
     * The argument goes straight to MATCH, so FTS query syntax applies: amox* matches names with a
     * word starting with amox. Results are distinct names, shortest first, and at most 25.
     */
    public final List<String> searchNames(String query) {
        SimpleSQLiteQuery query2 = new SimpleSQLiteQuery(
                "SELECT distinct(MedicineName) FROM medicineSearch WHERE MedicineName MATCH ? order By length(MedicineName) asc Limit 25", new Object[]{query});
        return queryStrings(query2);
    }

    /**
     * Runs the same search, kept only to rows whose Form equals form exactly.
     */
    public final List<String> searchNamesByForm(String query, String form) {
        SimpleSQLiteQuery query2 = new SimpleSQLiteQuery(
                "SELECT distinct(MedicineName) FROM medicineSearch WHERE MedicineName MATCH ? and Form = ? order By length(MedicineName) asc Limit 25", new Object[]{query, form});
        return queryStrings(query2);
    }

    /**
     * Counts matching search rows rather than distinct names, so a name indexed under two forms
     * counts twice.
     */
    public final long countMatches(String query) {
        SimpleSQLiteQuery query2 = new SimpleSQLiteQuery(
                "SELECT count(*) FROM medicineSearch WHERE MedicineName MATCH ? ", new Object[]{query});
        return queryLong(query2);
    }

    @Transaction
    public void insertAndIndex(ArrayList<MedicineTemplate> templates) {
        insertTemplates(templates);
        // Each template gets one search row holding its index, name and form. The id column of
        // medicineSearch is not set here.
        for (MedicineTemplate template : templates) {
            executeRawUpdate(new SimpleSQLiteQuery(
                    "INSERT INTO medicineSearch(MedicineIndex, MedicineName, Form) VALUES (?, ?, ?)",
                    new Object[]{template.getIndex(), template.getMedicineName(), template.getForm()}));
        }
    }

    @Transaction
    public void clearSearchIndex() {
        // Templates are deleted first and then the search rows, so if the second step throws, the
        // transaction undoes the first.
        deleteAllTemplates();
        executeRawUpdate(new SimpleSQLiteQuery("DELETE FROM medicineSearch"));
    }
}
