/*
 * Holds one consultation's patient details, close flags, reply bookkeeping and summary state.
 * Almost every value is text: flags are "true"/"false" strings and counts are digit strings, so
 * callers compare with equals rather than as booleans or numbers. Only localConsultationId, an
 * Integer, and the two local millisecond times, longs, are not strings. Instances come from the
 * public no-argument constructor, which ORMLite requires, and are then filled field by field; each
 * accessor only reads or writes its field, apart from setWeight, which writes localWeight.
 */
package com.quatevio.doctors.app.objects;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One consultation row. ORMLite stores it in table_consultations and Gson reads the server's
 * consult objects into the same fields, so each JSON key equals its column name.
 */
@DatabaseTable(tableName = "table_consultations")
public class Consultation implements Serializable {

    /**
     * The local key. The database assigns it when it is null; a value already set, such as one taken
     * from a message, is inserted as given.
     */
    @SerializedName("localConsultationId")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "localConsultationId")
    Integer localConsultationId;

    /**
     * The server's id. The support conversation uses "0".
     */
    @SerializedName("consultationId")
    @DatabaseField(index = true)
    String consultationId;

    /**
     * Stored and parsed as given with no default, so it is null when the JSON lacks the key or the
     * row holds none.
     */
    @SerializedName("patient")
    @DatabaseField()
    String patient;

    /**
     * Read only by the closed-list query, which matches it against the current doctor's id.
     */
    @SerializedName("doctor")
    @DatabaseField(index = true)
    String doctor;

    /**
     * MessageFactory copies this onto each message the doctor sends in the consultation, so a null
     * topic gives those messages a null topic.
     */
    @SerializedName("topic")
    @DatabaseField()
    String topic;

    /**
     * setLocalName never touches this field, so the server's name stays stored beside any name the
     * doctor enters.
     */
    @SerializedName("name")
    @DatabaseField()
    String name;

    /**
     * A name the doctor entered; it wins over name when shown.
     */
    @SerializedName("localName")
    @DatabaseField()
    String localName;

    /**
     * Text stored without parsing or range check, so callers that need a number must parse it
     * themselves.
     */
    @SerializedName("age")
    @DatabaseField()
    String age;

    /**
     * An age the doctor entered; it wins over age when shown.
     */
    @SerializedName("localAge")
    @DatabaseField()
    String localAge;

    @SerializedName("gender")
    @DatabaseField()
    String gender;

    /**
     * There is no separate server weight field; setLocalWeight and setWeight both write here and
     * getLocalWeight is the only reader.
     */
    @SerializedName("localWeight")
    @DatabaseField()
    String localWeight;

    @SerializedName("allergies")
    @DatabaseField()
    String allergies;

    @SerializedName("source")
    @DatabaseField()
    String source;

    /**
     * The list queries match "false" exactly, so the flags here start as "false" rather than null.
     */
    @SerializedName("followUpLink")
    @DatabaseField(defaultValue = "false")
    String followUpLink = "false";

    /**
     * For each close flag, a key missing from the JSON keeps the "false" initializer because the
     * constructor runs first, while a key sent as null sets the field to null, which no longer
     * equals "false".
     */
    @SerializedName("dashboardClose")
    @DatabaseField(defaultValue = "false")
    String dashboardClose = "false";

    @SerializedName("doctorClose")
    @DatabaseField(defaultValue = "false")
    String doctorClose = "false";

    /**
     * A column apart from doctorClose, so a close recorded on the device and the server's value
     * are kept separately and can differ.
     */
    @SerializedName("localDoctorClose")
    @DatabaseField(defaultValue = "false")
    String localDoctorClose = "false";

    @SerializedName("createdAt")
    @DatabaseField()
    String createdAt;

    @SerializedName("lastMessageId")
    @DatabaseField()
    String lastMessageId;

    /**
     * "Patient" or "Doctor"; admin messages leave it as it was.
     */
    @SerializedName("lastResponseBy")
    @DatabaseField()
    String lastResponseBy;

    /**
     * Text, unlike localLastMessageTime, so it plays no part in the long-valued ordering of the
     * lists.
     */
    @SerializedName("lastResponseTime")
    @DatabaseField()
    String lastResponseTime;

    /**
     * Millis of the newest local message; 0 means unset. The lists sort on it, newest first.
     */
    @SerializedName("localLastMessageTime")
    @DatabaseField()
    long localLastMessageTime;

    /**
     * Millis when this device first saw the consultation; 0 means unset.
     */
    @SerializedName("localArrivedAt")
    @DatabaseField()
    long localArrivedAt;

    @SerializedName("expectedResponseTime")
    @DatabaseField()
    String expectedResponseTime;

    @SerializedName("rescheduledTime")
    @DatabaseField()
    String rescheduledTime;

    @SerializedName("rescheduledComments")
    @DatabaseField()
    String rescheduledComments;

    @SerializedName("doctorLastResponse")
    @DatabaseField()
    String doctorLastResponse;

    @SerializedName("isSummarized")
    @DatabaseField()
    String isSummarized;

    /**
     * A column apart from isSummarized, so a summary marked on the device is kept separately from
     * the server's flag.
     */
    @SerializedName("localSummarized")
    @DatabaseField()
    String localSummarized;

    @SerializedName("summarizedTime")
    @DatabaseField()
    String summarizedTime;

    @SerializedName("valid")
    @DatabaseField()
    String valid;

    @SerializedName("rating")
    @DatabaseField()
    String rating;

    @SerializedName("reassign")
    @DatabaseField()
    String reassign;

    /**
     * Height and the LMP date that follows stay text with no format check here.
     */
    @SerializedName("patientHeight")
    @DatabaseField()
    String patientHeight;

    @SerializedName("patientLMPDate")
    @DatabaseField()
    String patientLMPDate;

    /**
     * The field, JSON key and column keep the "is" prefix, while the accessors getLMPApplicable
     * and setLMPApplicable drop it.
     */
    @SerializedName("isLMPApplicable")
    @DatabaseField()
    String isLMPApplicable;

    @SerializedName("relevantPointsFromHistory")
    @DatabaseField()
    String relevantPointsFromHistory;

    /**
     * A count kept as text; the list row compares it with "0".
     */
    @SerializedName("unreadMessage")
    @DatabaseField(defaultValue = "0")
    String unreadMessage = "0";

    @SerializedName("distance")
    @DatabaseField()
    String distance;

    /**
     * "true" for a placeholder made from a message before the consultation arrived.
     */
    @SerializedName("locallyCreated")
    @DatabaseField()
    String locallyCreated;

    @SerializedName("consultationType")
    @DatabaseField()
    String consultationType;

    @SerializedName("status")
    @DatabaseField()
    String status;

    /**
     * Leaves each field at its initializer: "false" for the four close and follow-up flags, "0"
     * for unreadMessage, 0 for the two local times and null elsewhere, including
     * localConsultationId, so the database assigns the key on first insert.
     */
    public Consultation() {
    }

    /**
     * Returns null for an object not yet inserted unless the JSON or a setter gave one; unboxing
     * it into an int at that point throws.
     */
    public Integer getLocalConsultationId() {
        return localConsultationId;
    }

    /**
     * A value set before insert becomes the row's key instead of a generated one; setting null
     * lets the database choose.
     */
    public void setLocalConsultationId(Integer localConsultationId) {
        this.localConsultationId = localConsultationId;
    }

    public String getConsultationId() {
        return consultationId;
    }

    /**
     * Any text is accepted; the support conversation's "0" is stored like every other id.
     */
    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public String getPatient() {
        return patient;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLocalAge() {
        return localAge;
    }

    public void setLocalAge(String localAge) {
        this.localAge = localAge;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocalWeight() {
        return localWeight;
    }

    public void setLocalWeight(String localWeight) {
        this.localWeight = localWeight;
    }

    /**
     * The weight the doctor enters in the summary goes into localWeight, which is what the lists
     * and the summary show.
     */
    public void setWeight(String weight) {
        this.localWeight = weight;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFollowUpLink() {
        return followUpLink;
    }

    public void setFollowUpLink(String followUpLink) {
        this.followUpLink = followUpLink;
    }

    public String getDashboardClose() {
        return dashboardClose;
    }

    public void setDashboardClose(String dashboardClose) {
        this.dashboardClose = dashboardClose;
    }

    public String getDoctorClose() {
        return doctorClose;
    }

    public void setDoctorClose(String doctorClose) {
        this.doctorClose = doctorClose;
    }

    public String getLocalDoctorClose() {
        return localDoctorClose;
    }

    public void setLocalDoctorClose(String localDoctorClose) {
        this.localDoctorClose = localDoctorClose;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getLastResponseBy() {
        return lastResponseBy;
    }

    /**
     * Takes any text; nothing here limits it to "Patient" or "Doctor".
     */
    public void setLastResponseBy(String lastResponseBy) {
        this.lastResponseBy = lastResponseBy;
    }

    public String getLastResponseTime() {
        return lastResponseTime;
    }

    public void setLastResponseTime(String lastResponseTime) {
        this.lastResponseTime = lastResponseTime;
    }

    /**
     * Milliseconds since the epoch; at 0 the consultation sorts after every one with a real time
     * in the newest-first lists.
     */
    public long getLocalLastMessageTime() {
        return localLastMessageTime;
    }

    public void setLocalLastMessageTime(long localLastMessageTime) {
        this.localLastMessageTime = localLastMessageTime;
    }

    public long getLocalArrivedAt() {
        return localArrivedAt;
    }

    /**
     * Overwrites any earlier value, so keeping the first arrival time means checking for 0 before
     * calling.
     */
    public void setLocalArrivedAt(long localArrivedAt) {
        this.localArrivedAt = localArrivedAt;
    }

    public String getExpectedResponseTime() {
        return expectedResponseTime;
    }

    public void setExpectedResponseTime(String expectedResponseTime) {
        this.expectedResponseTime = expectedResponseTime;
    }

    public String getRescheduledTime() {
        return rescheduledTime;
    }

    public void setRescheduledTime(String rescheduledTime) {
        this.rescheduledTime = rescheduledTime;
    }

    public String getRescheduledComments() {
        return rescheduledComments;
    }

    public void setRescheduledComments(String rescheduledComments) {
        this.rescheduledComments = rescheduledComments;
    }

    public String getDoctorLastResponse() {
        return doctorLastResponse;
    }

    public void setDoctorLastResponse(String doctorLastResponse) {
        this.doctorLastResponse = doctorLastResponse;
    }

    public String getIsSummarized() {
        return isSummarized;
    }

    public void setIsSummarized(String isSummarized) {
        this.isSummarized = isSummarized;
    }

    public String getLocalSummarized() {
        return localSummarized;
    }

    public void setLocalSummarized(String localSummarized) {
        this.localSummarized = localSummarized;
    }

    public String getSummarizedTime() {
        return summarizedTime;
    }

    public void setSummarizedTime(String summarizedTime) {
        this.summarizedTime = summarizedTime;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReassign() {
        return reassign;
    }

    public void setReassign(String reassign) {
        this.reassign = reassign;
    }

    public String getPatientHeight() {
        return patientHeight;
    }

    public void setPatientHeight(String patientHeight) {
        this.patientHeight = patientHeight;
    }

    public String getPatientLMPDate() {
        return patientLMPDate;
    }

    public void setPatientLMPDate(String patientLMPDate) {
        this.patientLMPDate = patientLMPDate;
    }

    public String getLMPApplicable() {
        return isLMPApplicable;
    }

    public void setLMPApplicable(String isLMPApplicable) {
        this.isLMPApplicable = isLMPApplicable;
    }

    public String getRelevantPointsFromHistory() {
        return relevantPointsFromHistory;
    }

    public void setRelevantPointsFromHistory(String relevantPointsFromHistory) {
        this.relevantPointsFromHistory = relevantPointsFromHistory;
    }

    /**
     * Returns text, and null rather than "0" when a row or a JSON null stored none, so callers
     * comparing with "0" should guard against null.
     */
    public String getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(String unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLocallyCreated() {
        return locallyCreated;
    }

    /**
     * Null by default, so an object built by the constructor or read from the server is not marked
     * as a placeholder unless this is set to "true".
     */
    public void setLocallyCreated(String locallyCreated) {
        this.locallyCreated = locallyCreated;
    }

    public String getConsultationType() {
        return consultationType;
    }

    public void setConsultationType(String consultationType) {
        this.consultationType = consultationType;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Free text like the other string fields; nothing here checks it against a set of allowed
     * values.
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
