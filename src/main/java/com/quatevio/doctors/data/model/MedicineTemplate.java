package com.quatevio.doctors.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.firebase.database.Exclude;

/**
 * The unique index names the column MedicineIndex, not the Java field index; SQLite rejects a
 * second row with the same non-null value, while NULLs may repeat.
 */
@Entity(
        tableName = "medicine_templates",
        indices = {@Index(
                value = "MedicineIndex",
                unique = true
        )}
)
public class MedicineTemplate {
    // Column names repeat the capitalised field names, so SQL against this table must use
    // BrandName, Form, MedicineName, Strength and GenericName.
    @ColumnInfo(
            name = "BrandName"
    )
    private String BrandName;
    // @Exclude keeps id out of Firebase serialization; with autoGenerate, an id of 0 lets Room
    // assign the key on insert.
    @Exclude
    @PrimaryKey(
            autoGenerate = true
    )
    private int id;
    @ColumnInfo(
            name = "MedicineIndex"
    )
    private String index;
    @ColumnInfo(
            name = "Form"
    )
    private String Form;
    @ColumnInfo(
            name = "MedicineName"
    )
    private String MedicineName;
    @ColumnInfo(
            name = "Strength"
    )
    private String Strength;
    @ColumnInfo(
            name = "GenericName"
    )
    private String GenericName;

    // Instances start empty and are filled through the setters, which is how reflective mappers
    // such as Firebase's build them.
    public MedicineTemplate() {
    }

    public String getBrandName() {
        return this.BrandName;
    }

    public String getForm() {
        return this.Form;
    }

    public int getId() {
        return this.id;
    }

    public String getIndex() {
        return this.index;
    }

    public String getMedicineName() {
        return this.MedicineName;
    }

    public String getStrength() {
        return this.Strength;
    }

    public void setBrandName(String brandName) {
        this.BrandName = brandName;
    }

    public void setForm(String form) {
        this.Form = form;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setMedicineName(String medicineName) {
        this.MedicineName = medicineName;
    }

    public void setStrength(String strength) {
        this.Strength = strength;
    }

    @Override
    public String toString() {
        // Leaves out id and GenericName; only the other five fields appear, each after its label.
        return "Brandname : " + this.getBrandName() + " Index " + this.getIndex() + " Form " + this.getForm() + " Medicine Name " + this.getMedicineName() + " Strength " + this.getStrength();
    }

    public String getGenericName() {
        return GenericName;
    }

    public void setGenericName(String GenericName) {
        this.GenericName = GenericName;
    }
}
