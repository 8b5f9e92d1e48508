/*
 * Holds the follow-up text and advice for a record, with an editMode flag that the Firebase
 * @Exclude annotations keep out of database mapping.
 */
package com.quatevio.doctors.summary.objects;

import com.google.firebase.database.Exclude;

import java.util.ArrayList;

public class RxFollowUpAdvice {

    private @Exclude boolean editMode = false;
    /**
     * The constructor does not set this list, so getAdvices returns null until setAdvices is
     * called, while advice and followUp start empty.
     */
    private ArrayList<String> advices;
    private String followUp;
    private String advice;

    public RxFollowUpAdvice() {
        followUp = "";
        advice = "";
    }

    public String getAdvice() {
        return advice;
    }

    public ArrayList<String> getAdvices() {
        return advices;
    }

    public String getFollowUp() {
        return followUp;
    }

    @Exclude
    public boolean isEditMode() {
        return editMode;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public void setAdvices(ArrayList<String> advices) {
        this.advices = advices;
    }

    @Exclude
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setFollowUp(String followUp) {
        this.followUp = followUp;
    }
}
