package com.quatevio.doctors.epharma.objects;

import java.io.Serializable;

/**
 * Patient part of a quick prescription. It travels in the "patientDetails" argument, so it is
 * Serializable. age is the display text built from ageYears and ageMonths.
 */
public class PatientDetails implements Serializable {

    private String name;
    private String age;
    private String ageYears;
    private String ageMonths;
    private String gender;
    private String diagnosis;

    public PatientDetails() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAgeYears() {
        return ageYears;
    }

    public void setAgeYears(String ageYears) {
        this.ageYears = ageYears;
    }

    public String getAgeMonths() {
        return ageMonths;
    }

    public void setAgeMonths(String ageMonths) {
        this.ageMonths = ageMonths;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }
}
