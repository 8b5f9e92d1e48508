/*
 * Gson fills each field of this class by reflection from the matching key, so the class holds one
 * medicine row and never computes anything. Any key missing from the reply leaves its field null,
 * because every field is a reference type. Callers must therefore null-check each getter. That
 * includes the Boolean flags, where null is a third state beside true and false, and getOOSJSON,
 * which is only useful for a row the validator flagged.
 */
package com.quatevio.doctors.summary.objects.rxpert;

import com.google.gson.annotations.SerializedName;

/**
 * One medicine of the validated prescription. The keys are the ones RxMedicine.toJson writes, plus
 * the stock fields the validator adds (OOS, knownDrug, OOSJSON).
 */
public class Prescription {

    /**
     * The index is kept as the string the server sends, so ordering by it compares text: "10"
     * sorts before "2" unless the caller parses it.
     */
    @SerializedName("index")
    private String index;
    @SerializedName("brandName")
    private String brandName;
    @SerializedName("name")
    private String name;
    @SerializedName("medicineForm")
    private String medicineForm;
    /**
     * The before-meal and after-meal flags are separate Booleans, so a row can have both, neither,
     * or null for either.
     */
    @SerializedName("medicineAfterMeal")
    private Boolean medicineAfterMeal;
    @SerializedName("medicineBeforeMeal")
    private Boolean medicineBeforeMeal;
    @SerializedName("medicineDurationUnit")
    private String medicineDurationUnit;
    /**
     * The duration number is a string and is not parsed here: "5" with unit "days" stays as two
     * strings.
     */
    @SerializedName("medicineDurationNum")
    private String medicineDurationNum;
    @SerializedName("medicineGenericName")
    private String medicineGenericName;
    @SerializedName("medicineInstruction")
    private String medicineInstruction;
    @SerializedName("medicineDosagePattern")
    private String medicineDosagePattern;
    @SerializedName("medicineStrength")
    private String medicineStrength;
    /**
     * Out of stock. Null when the validator did not say.
     */
    @SerializedName("OOS")
    private Boolean OOS;
    /**
     * Null means the reply left the flag out, which is distinct from false.
     */
    @SerializedName("knownDrug")
    private Boolean knownDrug;
    /**
     * This holds the stock details; a row with no such key leaves it null even when OOS is true.
     */
    @SerializedName("OOSJSON")
    private OOSJSON OOSJSON;

    public String getIndex() {
        return index;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getName() {
        return name;
    }

    public String getMedicineForm() {
        return medicineForm;
    }

    public Boolean getMedicineAfterMeal() {
        return medicineAfterMeal;
    }

    public Boolean getMedicineBeforeMeal() {
        return medicineBeforeMeal;
    }

    public String getMedicineDurationUnit() {
        return medicineDurationUnit;
    }

    public String getMedicineDurationNum() {
        return medicineDurationNum;
    }

    public String getMedicineGenericName() {
        return medicineGenericName;
    }

    public String getMedicineInstruction() {
        return medicineInstruction;
    }

    public String getMedicineDosagePattern() {
        return medicineDosagePattern;
    }

    public String getMedicineStrength() {
        return medicineStrength;
    }

    public Boolean getOOS() {
        return OOS;
    }

    public Boolean getKnownDrug() {
        return knownDrug;
    }

    public OOSJSON getOOSJSON() {
        return OOSJSON;
    }
}
