package com.quatevio.doctors.data.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.database.Exclude;

import java.io.Serializable;

@Entity(
        tableName = "diagnosis_c10"
)
public class DiagnosisC10 implements Serializable, Comparable<DiagnosisC10> {
    @Exclude
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(
            name = "diagnosis"
    )
    private String diagnosis;
    @ColumnInfo(
            name = "priority"
    )
    private int priority;
    @ColumnInfo(
            name = "icd_code"
    )
    private String icd_code;
    @ColumnInfo(
            name = "type"
    )
    private String type;


    /**
     * id stays 0 here, so Room picks the key when the row is inserted.
     */
    public DiagnosisC10(String diagnosis, String icd_code, int priority, String type) {
        this.priority = priority;
        this.diagnosis = diagnosis;
        this.icd_code = icd_code;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Needed wherever instances are built reflectively and then filled through setters, as
     * Firebase's data mapper does.
     */
    public DiagnosisC10() {

    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getIcd_code() {
        return icd_code;
    }

    public int getPriority() {
        return priority;
    }

    public String getType() {
        return type;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setIcd_code(String icd_code) {
        this.icd_code = icd_code;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Labels and values are joined without separators; for example, id 3, Fever, priority 1,
        // A01, X gives "Id : 3Diagnosis FeverPriority 1IcdCodeA01TypeX".
        return "Id : " + this.getId() + "Diagnosis " + this.getDiagnosis() + "Priority " + this.getPriority() + "IcdCode" + this.getIcd_code() + "Type" + this.getType();
    }

    @Override
    public int compareTo(@NonNull DiagnosisC10 o) {
        // Every pair compares equal, so a stable sort such as Collections.sort leaves a list of
        // these in input order.
        return 0;
    }
}
