/*
 * Holds a doctor's status card as Gson maps it from JSON: a callback status, a call-to-action
 * text, a description, a card status and a title. All five are plain strings with getters and
 * setters and no checks. None carries @Expose, so a Gson instance built to require it would skip
 * them all.
 */
package com.quatevio.doctors.chat.model;

import com.google.gson.annotations.SerializedName;

public class DoctorStatusResponseModel {

    @SerializedName("callbackStatus")
    private String callbackStatus;
    @SerializedName("ctaText")
    private String ctaText;
    @SerializedName("description")
    private String description;
    /**
     * The Java name differs from the JSON key: the value arrives under doctorCardStatus, so
     * renaming the field alone keeps the mapping, while changing the annotation breaks it.
     */
    @SerializedName("doctorCardStatus")
    private String doctorStatus;
    @SerializedName("title")
    private String title;

    public String getCallbackStatus() {
        return callbackStatus;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getDescription() {
        return description;
    }

    public String getDoctorStatus() {
        return doctorStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setCallbackStatus(String callbackStatus) {
        this.callbackStatus = callbackStatus;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoctorStatus(String doctorStatus) {
        this.doctorStatus = doctorStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
