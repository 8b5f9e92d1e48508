package com.quatevio.doctors.data.local.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Transaction;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quatevio.doctors.data.model.DiagnosisC10;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps diagnosis_c10 and its diagnosisc10Search FTS table in step.
 */
@Dao
public abstract class DiagnosisDao {

    @Query("SELECT count(*) FROM diagnosis_c10")
    public abstract long count2();

    @Query("SELECT * FROM diagnosis_c10 WHERE diagnosis = :searchString")
    public abstract DiagnosisC10 findByDiagnosis(String searchString);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(ArrayList<DiagnosisC10> diagnosisC10List);

    @Query("DELETE FROM diagnosis_c10")
    protected abstract void deleteAll();

    @RawQuery
    protected abstract int executeRawUpdate(SimpleSQLiteQuery query);

    @RawQuery
    protected abstract ArrayList rawSearch(SimpleSQLiteQuery query);

    /**
     * The argument is an FTS MATCH expression. Results are distinct diagnoses, shortest first, at
     * most 25.
     */
    public final List<String> searchDiagnoses(String query) {
        return rawSearch(new SimpleSQLiteQuery(
                "SELECT distinct(diagnosis) FROM diagnosisc10Search WHERE diagnosis MATCH ? order By length(diagnosis) asc Limit 25", new Object[]{query}));
    }

    /**
     * Inserts the diagnoses and adds one search row for each.
     */
    @Transaction
    public void insertIntoSearch(ArrayList<DiagnosisC10> diagnosisC10List) {
        insertAll(diagnosisC10List);
        for (DiagnosisC10 diagnosis : diagnosisC10List) {
            executeRawUpdate(new SimpleSQLiteQuery(
                    "INSERT INTO diagnosisc10Search(diagnosis, icd_code, priority, type) VALUES (?, ?, ?, ?)",
                    new Object[]{diagnosis.getDiagnosis(), diagnosis.getIcd_code(), diagnosis.getPriority(), diagnosis.getType()}));
        }
    }

    /**
     * Empties both diagnosis_c10 and diagnosisc10Search.
     */
    @Transaction
    public void clearAll() {
        deleteAll();
        executeRawUpdate(new SimpleSQLiteQuery("DELETE FROM diagnosisc10Search"));
    }
}
