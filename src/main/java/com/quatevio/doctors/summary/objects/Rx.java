/*
 * Holds one prescription-style record for a summary: lists of medicines, lab tests and surgeries,
 * plus a single diagnosis and follow-up advice, with allergy details, a usage count and a sort
 * label. The constructor gives every field an empty value or an empty list, so the getters return
 * non-null values until a setter stores null. Records order themselves by label through compareTo,
 * and frequency rises one step at a time through incrementFrequency.
 */
package com.quatevio.doctors.summary.objects;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class Rx implements Comparable<Rx> {
    private ArrayList<RxMedicine> rxMedicines;
    private ArrayList<RxLabTest> rxLabTests;
    private ArrayList<RxSurgery> rxSurgeries;
    private RxDiagnosis rxDiagnosis;
    private RxFollowUpAdvice rxFollowUpAdvice;
    private String summaryNumber;
    private boolean isAllergic;
    private String allergicMed;
    /**
     * Boxed so it can hold null; incrementFrequency treats null as having no earlier count.
     */
    private Integer frequency;
    private String label; // To sort the advices

    public Rx() {
        summaryNumber = "";
        isAllergic = false;
        allergicMed = "";
        frequency = 0;
        label = "";
        rxDiagnosis = new RxDiagnosis();
        rxMedicines = new ArrayList<>();
        rxLabTests = new ArrayList<>();
        rxSurgeries = new ArrayList<>();
        rxFollowUpAdvice = new RxFollowUpAdvice();
    }

    public String getAllergicMed() {
        return allergicMed;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public String getLabel() {
        return label;
    }

    public RxDiagnosis getRxDiagnosis() {
        return rxDiagnosis;
    }

    public RxFollowUpAdvice getRxFollowUpAdvice() {
        return rxFollowUpAdvice;
    }

    public ArrayList<RxLabTest> getRxLabTests() {
        return rxLabTests;
    }

    public ArrayList<RxMedicine> getRxMedicines() {
        return rxMedicines;
    }

    public ArrayList<RxSurgery> getRxSurgeries() {
        return rxSurgeries;
    }

    public String getSummaryNumber() {
        return summaryNumber;
    }

    /**
     * Adds one to the count, and a null count becomes 1 instead of failing on unboxing, so both 0
     * and null end up as 1.
     */
    public void incrementFrequency() {
        if(frequency != null) {
            frequency++;
        }
        else {
            frequency = 1;
        }
    }

    public boolean isAllergic() {
        return isAllergic;
    }

    public void setAllergic(boolean allergic) {
        isAllergic = allergic;
    }

    public void setAllergicMed(String allergicMed) {
        this.allergicMed = allergicMed;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRxDiagnosis(RxDiagnosis rxDiagnosis) {
        this.rxDiagnosis = rxDiagnosis;
    }

    public void setRxFollowUpAdvice(RxFollowUpAdvice rxFollowUpAdvice) {
        this.rxFollowUpAdvice = rxFollowUpAdvice;
    }

    public void setRxLabTests(ArrayList<RxLabTest> rxLabTests) {
        this.rxLabTests = rxLabTests;
    }

    public void setRxMedicines(ArrayList<RxMedicine> rxMedicines) {
        this.rxMedicines = rxMedicines;
    }

    public void setRxSurgeries(ArrayList<RxSurgery> rxSurgeries) {
        this.rxSurgeries = rxSurgeries;
    }

    public void setSummaryNumber(String summaryNumber) {
        this.summaryNumber = summaryNumber;
    }

    /**
     * Orders records by plain, case-sensitive String comparison of their labels, so "B" sorts
     * before "a"; a null label on either record throws.
     */
    public int compareTo(@NonNull Rx advice) {
        return this.getLabel().compareTo(advice.getLabel());
    }
}
