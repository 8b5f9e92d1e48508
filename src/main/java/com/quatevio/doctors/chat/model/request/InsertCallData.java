/*
 * Carries one call record: calling line, caller id, consultation, doctor and patient ids, domain,
 * source and type. Gson maps each field to a JSON key, and plain getters and setters read and
 * write it with no checks.
 */
package com.quatevio.doctors.chat.model.request;

import com.google.gson.annotations.SerializedName;

public class InsertCallData {
    /**
     * Java names differ from JSON keys here: callingLine travels as line and calllerId as
     * callerId. Renaming a field alone keeps the wire format, but editing the annotation changes
     * it.
     */
    @SerializedName("line")
    private String callingLine;
    @SerializedName("callerId")
    private String calllerId;
    /**
     * The three ids are primitive longs, so an unset id is 0 rather than absent and is serialized
     * as 0. By default Gson omits the string fields when they are null.
     */
    @SerializedName("consultationId")
    private long consultationId;
    @SerializedName("doctorId")
    private long doctorId;
    @SerializedName("domain")
    private String domain;
    @SerializedName("patientId")
    private long patientId;
    @SerializedName("source")
    private String source;
    @SerializedName("type")
    private String type;

    public String getCallingLine() {
        return callingLine;
    }

    public String getCalllerId() {
        return calllerId;
    }

    public long getConsultationId() {
        return consultationId;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public String getDomain() {
        return domain;
    }

    public long getPatientId() {
        return patientId;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public void setCallingLine(String callingLine) {
        this.callingLine = callingLine;
    }

    public void setCalllerId(String calllerId) {
        this.calllerId = calllerId;
    }

    public void setConsultationId(long consultationId) {
        this.consultationId = consultationId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }
}
