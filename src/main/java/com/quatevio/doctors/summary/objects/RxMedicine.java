/*
 * Holds one prescribed medicine's details, from strength and dosage to meal timing, pack and
 * manufacturer data, and converts them to and from JSON. toJson writes a display name under
 * medicineName that may carry the dosage form as a prefix, and it writes the bare name under name.
 * When a form is present, fromJson reads name instead of medicineName, so a round trip does not
 * stack the prefix. Whether the prefix is added also depends on
 * DoctorAppUtils.isMedicineSearchEnabledForDoctor and on masterDrugCode.
 */
package com.quatevio.doctors.summary.objects;

import android.text.TextUtils;

import com.quatevio.doctors.common.DoctorAppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RxMedicine implements Serializable {
    String name;
    String strength;
    String genericName;
    String durationNum;
    String durationUnit;
    String dosage;
    String instructions;
    Boolean after;
    Boolean before;
    String packText;
    String manufacturerName;
    String imgUrl;
    /**
     * The constructor leaves this null. fromJson stores it as the decimal text of a long, so a
     * missing key gives "0".
     */
    String index;
    String masterDrugCode;
    /**
     * The constructor leaves this null, as it does brandName. An empty or null form means the name
     * is written without a prefix.
     */
    String medicineForm;
    String brandName;

    /**
     * Defaults to after a meal and not before. fromJson sets both flags to false when their keys
     * are missing.
     */
    public RxMedicine() {
        name = "";
        strength = "";
        genericName = "";
        durationNum = "";
        durationUnit = "";
        dosage = "";
        instructions = "";
        after = true;
        before = false;
        packText = "";
        manufacturerName = "";
        imgUrl = "";
        masterDrugCode = "";
    }

    /**
     * Overwrites every field except brandName. Missing strings become empty, and both meal flags
     * default to false.
     */
    public void fromJson(JSONObject jsonObject){
        this.setStrength(jsonObject.optString("medicineStrength"));
        this.setGenericName(jsonObject.optString("medicineGenericName"));
        this.setDurationNum(jsonObject.optString("medicineDurationNum"));
        this.setDurationUnit(jsonObject.optString("medicineDurationUnit"));
        this.setDosage(jsonObject.optString("medicineDosagePattern"));
        this.setInstructions(jsonObject.optString("medicineInstruction"));
        this.setBefore(jsonObject.optBoolean("medicineBeforeMeal",false));
        this.setAfter(jsonObject.optBoolean("medicineAfterMeal",false));
        // With no form, the name comes from medicineName. With a form, medicineName may hold
        // prefixed text such as "Tablet Paracetamol", so the bare name is read from name.
        if(TextUtils.isEmpty(jsonObject.optString("medicineForm"))){
            this.setName(jsonObject.optString("medicineName"));
        }else{
            this.setName(jsonObject.optString("name"));
        }
        this.setMedicineForm(jsonObject.optString("medicineForm"));
        this.setIndex(String.valueOf(jsonObject.optLong("index")));
        this.setPackText(jsonObject.optString("packText"));
        this.setManufacturerName(jsonObject.optString("manufacturerName"));
        this.setImgUrl(jsonObject.optString("imgUrl"));
        this.setMasterDrugCode(jsonObject.optString("masterDrugCode"));

    }

    public Boolean getAfter() {
        return after;
    }

    public Boolean getBefore() {
        return before;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDosage() {
        return dosage;
    }

    public String getDurationNum() {
        return durationNum;
    }

    public String getDurationUnit() {
        return durationUnit;
    }

    public String getGenericName() {
        return genericName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIndex() {
        return index;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getMasterDrugCode() {
        return masterDrugCode;
    }

    public String getMedicineForm() {
        return medicineForm;
    }

    public String getName() {
        return name;
    }

    public String getPackText() {
        return packText;
    }

    public String getStrength() {
        return strength;
    }


    public void setAfter(Boolean after) {
        this.after = after;
    }

    public void setBefore(Boolean before) {
        this.before = before;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setDurationNum(String durationNum) {
        this.durationNum = durationNum;
    }

    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }

    public void setGenericName(String genericName) {
        this.genericName = genericName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public void setMasterDrugCode(String masterDrugCode) {
        this.masterDrugCode = masterDrugCode;
    }

    public void setMedicineForm(String medicineForm) {
        this.medicineForm = medicineForm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackText(String packText) {
        this.packText = packText;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    /**
     * Builds the JSON for one medicine at the given item position. fromJson reads back all of it
     * except itemNumber, medicineDosageDuration, medicineDescription, brandName and one of
     * medicineName or name.
     */
    public JSONObject toJson(int itemNumber){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("itemNumber",itemNumber);
            // The bare name is used when doctor search is enabled and a master drug code exists,
            // or when no form is set. Otherwise the form is prefixed, so form "Tablet" and name
            // "Paracetamol" give "Tablet Paracetamol".
            if((DoctorAppUtils.isMedicineSearchEnabledForDoctor() && (!TextUtils.isEmpty(this.getMasterDrugCode()))) || (TextUtils.isEmpty(this.getMedicineForm())) ){
                jsonObject.put("medicineName",this.getName());
            }else{
                jsonObject.put("medicineName",this.getMedicineForm()+ " " + this.getName());

            }
            jsonObject.put("medicineStrength",this.getStrength());
            // Joins count and unit with a space, so "5" and "days" give "5 days". Both parts are
            // also written separately below, and fromJson reads those.
            jsonObject.put("medicineDosageDuration",this.getDurationNum() + " " + this.getDurationUnit());
            jsonObject.put("medicineDosagePattern",this.getDosage());
            jsonObject.put("medicineInstruction",this.getInstructions());
            jsonObject.put("medicineGenericName",this.getGenericName());
            jsonObject.put("medicineDurationNum",this.getDurationNum());
            jsonObject.put("medicineDurationUnit",this.getDurationUnit());
            // Carries the same text as medicineInstruction.
            jsonObject.put("medicineDescription",this.getInstructions());
            jsonObject.put("medicineBeforeMeal",this.getBefore());
            jsonObject.put("medicineAfterMeal",this.getAfter());
            jsonObject.put("medicineForm",this.getMedicineForm());
            jsonObject.put("name",this.getName());
            // brandName is null unless set, and org.json's put removes the key for a null value,
            // so the key is then absent.
            jsonObject.put("brandName",this.getBrandName());
            jsonObject.put("index",this.getIndex());
            jsonObject.put("packText",this.getPackText());
            jsonObject.put("manufacturerName",this.getManufacturerName());
            jsonObject.put("imgUrl",this.getImgUrl());
            jsonObject.put("masterDrugCode",this.getMasterDrugCode());
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }
}
