package com.quatevio.doctors.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for surgery_templates, filled from the remote database. Its columns are the ones
 * SurgeryTemplateInsertAdapter binds: id, name, category.
 */
@Entity(tableName = "surgery_templates")
public class SurgeryTemplate {
    @PrimaryKey(
            autoGenerate = true
    )
    private int id;
    @ColumnInfo(
            name = "name"
    )
    private String name;
    @ColumnInfo(
            name = "category"
    )
    private String category;

    // No-arg constructor and setters for Room and Firebase.
    public SurgeryTemplate() {
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
