/*
 * Gson fills this object from the sync reply: a status int, a data source label, the last sync
 * time, and lists of Message and Consultation objects. Absent keys leave 0 or null, so a reply
 * without questions or consult gives null lists rather than empty ones.
 */
package com.quatevio.doctors.network.reponseModels;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncMessagesResponse {
    @SerializedName("success")
    private int success;
    @SerializedName("datasource")
    private String datasource;
    /**
     * Declared as a long, so values above the int range decode without overflow; an absent key
     * reads as 0.
     */
    @SerializedName("lastSyncTime")
    private long lastSyncTime;
    @SerializedName("questions")
    private List<Message> questions;

    @SerializedName("consult")
    private List<Consultation> consult;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<Message> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Message> questions) {
        this.questions = questions;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getDatasource() {
        return datasource;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }
    public List<Consultation> getConsult() {
        return consult;
    }

    public void setConsult(List<Consultation> consult) {
        this.consult = consult;
    }
}
