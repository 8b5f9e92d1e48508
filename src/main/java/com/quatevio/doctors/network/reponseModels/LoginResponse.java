/*
 * Gson maps the login JSON onto this object using the key named in each @SerializedName. This adds
 * server status, flags, version bounds and web credentials to the fields inherited from Doctor. A
 * key missing from the JSON leaves its field at the Java default: 0, false or null. Gson fills
 * fields by reflection, not through the setters, which read and write the fields with no checks.
 * Java serialization writes the inherited Doctor fields only if Doctor is itself Serializable.
 */
package com.quatevio.doctors.network.reponseModels;

import com.quatevio.doctors.app.objects.Doctor;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class for Login Response, to hold values of server response
 */
public class LoginResponse extends Doctor implements Serializable {
    /**
     * Parsed as an int, so a fractional or non-numeric JSON value makes Gson throw during parsing.
     */
    @SerializedName("success")
    private int success;
    @SerializedName("sgt")
    private String sgt;
    /**
     * An absent key reads as false, the same as an explicit false, so callers cannot tell the two
     * apart.
     */
    @SerializedName("queueEnabled")
    private boolean queueEnabled;
    @SerializedName("validGcm")
    private boolean validGcm;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("priority")
    private int priority;
    /**
     * Typed as String: Gson's String adapter stores a JSON true as the text "true" and a JSON
     * number as its digits.
     */
    @SerializedName("signatureUploaded")
    private String signatureUploaded;
    @SerializedName("contactsUploaded")
    private String contactsUploaded;
    /**
     * Timestamps stay as raw strings; no date parsing or time zone handling happens in this class.
     */
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("comments")
    private String comments;
    @SerializedName("addressWithFee")
    private String addressWithFee;
    @SerializedName("autoSuggestion")
    private String autoSuggestion;
    /**
     * Both version bounds are strings. Compared as text, "10" sorts before "9", so ordering them
     * needs a numeric parse of each part.
     */
    @SerializedName("currentVersion")
    private String currentVersion;
    @SerializedName("minVersion")
    private String minVersion;
    @SerializedName("webUserName")
    private String webUserName;
    @SerializedName("webPassword")
    private String webPassword;
    @SerializedName("mcilink")
    private String mcilink;


    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getSgt() {
        return sgt;
    }

    public void setSgt(String sgt) {
        this.sgt = sgt;
    }

    public boolean isQueueEnabled() {
        return queueEnabled;
    }

    public void setQueueEnabled(boolean queueEnabled) {
        this.queueEnabled = queueEnabled;
    }

    public boolean isValidGcm() {
        return validGcm;
    }

    public void setValidGcm(boolean validGcm) {
        this.validGcm = validGcm;
    }

    public String getSignatureUploaded() {
        return signatureUploaded;
    }

    public void setSignatureUploaded(String signatureUploaded) {
        this.signatureUploaded = signatureUploaded;
    }

    public String getContactsUploaded() {
        return contactsUploaded;
    }

    public void setContactsUploaded(String contactsUploaded) {
        this.contactsUploaded = contactsUploaded;
    }

    public String getAddressWithFee() {
        return addressWithFee;
    }

    public void setAddressWithFee(String addressWithFee) {
        this.addressWithFee = addressWithFee;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getAutoSuggestion() {
        return autoSuggestion;
    }

    public void setAutoSuggestion(String autoSuggestion) {
        this.autoSuggestion = autoSuggestion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getWebUserName() {
        return webUserName;
    }

    public void setWebUserName(String webUserName) {
        this.webUserName = webUserName;
    }

    public String getWebPassword() {
        return webPassword;
    }

    public void setWebPassword(String webPassword) {
        this.webPassword = webPassword;
    }

    public String getMcilink() {
        return mcilink;
    }

    public void setMcilink(String mcilink) {
        this.mcilink = mcilink;
    }

}
