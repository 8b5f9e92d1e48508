/*
 * Runnable with the same effect as ConsultationSaver: it copies eight captured strings into the
 * shared SummaryState.consultation and saves it through ConsultationDatabaseManager.
 * SummaryCallbacks.onSave runs it on the background executor, so the save may finish after the
 * activity has already rebound its summary.
 */
package com.quatevio.doctors.summary.activities;

import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;

import app.state.SummaryState;

public final class ReviewConsultationSaver implements Runnable {
    public final String age;
    public final String gender;
    public final String name;
    public final String weight;
    public final String height;
    public final String lmpDate;
    public final String lmpApplicable;
    public final String relevantPoints;

    /**
     * Parameter order is age, gender, name, weight, height, LMP date, LMP applicable and relevant
     * points. onSave passes its own first argument third, as the name.
     */
    public ReviewConsultationSaver(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        this.age = str;
        this.gender = str2;
        this.name = str3;
        this.weight = str4;
        this.height = str5;
        this.lmpDate = str6;
        this.lmpApplicable = str7;
        this.relevantPoints = str8;
    }

    @Override
    public final void run() {
        String str = SummaryReviewActivity.currentMedicineName;
        SummaryState.consultation.setAge(this.age);
        SummaryState.consultation.setGender(this.gender);
        SummaryState.consultation.setName(this.name);
        SummaryState.consultation.setWeight(this.weight);
        SummaryState.consultation.setPatientHeight(this.height);
        SummaryState.consultation.setPatientLMPDate(this.lmpDate);
        SummaryState.consultation.setLMPApplicable(this.lmpApplicable);
        SummaryState.consultation.setRelevantPointsFromHistory(this.relevantPoints);
        ConsultationDatabaseManager.getInstance().addConsultation(SummaryState.consultation);
    }
}
