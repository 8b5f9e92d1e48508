/*
 * Carries one consultation summary as plain strings that callers can only read: ids, prescription
 * and patient details, a date string and several text blobs. Instances come only from the nested
 * builder. Callers chain its setters, each storing one value and returning the same builder, then
 * call build(), which passes every stored value to the private constructor in a fixed positional
 * order. Fields never set come out as empty strings, not null, and nothing here validates, parses
 * or converts a value.
 */
package com.quatevio.doctors.chat.model;

/**
 * No method of this class writes a field after the constructor returns, so a built instance keeps
 * the values the builder held when build() ran.
 */
public class SummaryModel {
    /**
     * The four id fields are strings; no numeric form or format is enforced.
     */
    private String messageId;
    private String doctorId;
    private String consultId;
    private String localConsultId;
    private String summaryNumber;
    private String prescription;
    private String diagnosisText;
    /**
     * The prescription_* and patient_* fields are independent; setting one never fills its
     * counterpart.
     */
    private String prescription_name;
    private String prescription_age;
    private String prescription_gender;
    private String patient_name;
    private String patient_sex;
    private String patient_age;
    private String dateString;
    /**
     * The *Json fields are opaque strings that this class never parses, so malformed text passes
     * through unchanged.
     */
    private String prescriptionJson;


    public String getDiagnosisJson() {
        return diagnosisJson;
    }

    public String getLabTestJson() {
        return labTestJson;
    }

    public String getSurgeryJson() {
        return surgeryJson;
    }

    public String getFollowUpAdviceJson() {
        return followUpAdviceJson;
    }

    private String diagnosisJson;
    private String labTestJson;
    private String surgeryJson;
    private String followUpAdviceJson;
    /**
     * Declared last, but prescription_weight is the eleventh constructor parameter, so field order
     * says nothing about argument order.
     */
    private String prescription_weight;

    public String getConsultId() {
        return consultId;
    }

    public String getDateString() {
        return dateString;
    }

    public String getDiagnosisText() {
        return diagnosisText;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getLocalConsultId() {
        return localConsultId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPatient_age() {
        return patient_age;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public String getPatient_sex() {
        return patient_sex;
    }

    public String getPrescription() {
        return prescription;
    }

    public String getPrescriptionJson() {
        return prescriptionJson;
    }

    public String getPrescription_age() {
        return prescription_age;
    }

    public String getPrescription_gender() {
        return prescription_gender;
    }

    public String getPrescription_name() {
        return prescription_name;
    }

    public String getPrescription_weight() {
        return prescription_weight;
    }

    public String getSummaryNumber() {
        return summaryNumber;
    }

    /**
     * Private, so outside this class only the builder creates instances. All twenty parameters are
     * Strings, so the compiler cannot catch two swapped arguments, and any change here must be
     * mirrored exactly in build(). For example, prescriptionJson is sixteenth and diagnosisJson
     * seventeenth.
     */
    private SummaryModel(
            String messageId,
            String doctorId,
            String consultId,
            String localConsultId,
            String summaryNumber,
            String prescription,
            String diagnosisText,
            String prescription_name,
            String prescription_age,
            String prescription_gender,
            String prescription_weight,
            String patient_name,
            String patient_sex,
            String patient_age,
            String dateString,
            String prescriptionJson,
            String diagnosisJson,
            String labTestJson,
            String surgeryJson,
            String followUpAdviceJson) {
        // Arguments are stored as given with no null check, so a null passed to a builder setter
        // ends up here.
        this.messageId = messageId;
        this.doctorId = doctorId;
        this.consultId = consultId;
        this.localConsultId = localConsultId;
        this.summaryNumber = summaryNumber;
        this.prescription = prescription;
        this.diagnosisText = diagnosisText;
        this.prescription_name = prescription_name;
        this.prescription_age = prescription_age;
        this.prescription_gender = prescription_gender;
        this.patient_name = patient_name;
        this.patient_sex = patient_sex;
        this.patient_age = patient_age;
        this.dateString = dateString;
        this.prescriptionJson = prescriptionJson;
        this.diagnosisJson = diagnosisJson;
        this.labTestJson = labTestJson;
        this.surgeryJson = surgeryJson;
        this.followUpAdviceJson = followUpAdviceJson;
        this.prescription_weight = prescription_weight;
    }

    /**
     * Holds mutable state with no synchronization and never clears it, so one builder can produce
     * several models, each carrying every value set so far.
     */
    public static class SummaryModelBuilder {
        /**
         * Every field starts as an empty string, so an unset value reads back as "" rather than
         * null; only an explicit setter call with null yields null.
         */
        private String messageId = "";
        private String doctorId = "";
        private String consultId = "";
        private String localConsultId = "";
        private String summaryNumber = "";
        private String prescription = "";
        private String diagnosisText = "";
        private String prescription_name = "";
        private String prescription_age = "";
        private String prescription_gender = "";
        private String prescription_weight = "";
        private String patient_name = "";
        private String patient_sex = "";
        private String patient_age = "";
        private String dateString = "";

        /**
         * Declared before prescriptionJson, yet build() passes prescriptionJson first to match the
         * constructor.
         */
        private String diagnosisJson = "";
        private String prescriptionJson = "";
        private String labTestJson = "";
        private String surgeryJson = "";
        private String followUpAdviceJson = "";

        /**
         * Creates a new model from the current values without resetting them. For example, new
         * SummaryModelBuilder().setConsultId("c1").build() gives consultId "c1" and "" from every
         * other getter. A later setDoctorId("d2").build() on the same builder then gives a model
         * holding both "c1" and "d2".
         */
        public SummaryModel build() {
            // Positional and all Strings: a swapped pair still compiles and silently moves a value
            // into the wrong field.
            return new SummaryModel(
                    messageId,
                    doctorId,
                    consultId,
                    localConsultId,
                    summaryNumber,
                    prescription,
                    diagnosisText,
                    prescription_name,
                    prescription_age,
                    prescription_gender,
                    prescription_weight,
                    patient_name,
                    patient_sex,
                    patient_age,
                    dateString,
                    prescriptionJson,
                    diagnosisJson,
                    labTestJson,
                    surgeryJson,
                    followUpAdviceJson);
        }

        /**
         * Each setter overwrites any earlier value for its field, stores the argument unchecked
         * and returns this builder, so calls chain in any order and the last call per field wins.
         */
        public SummaryModelBuilder setConsultId(String consultId) {
            this.consultId = consultId;
            return this;
        }

        public SummaryModelBuilder setDateString(String dateString) {
            this.dateString = dateString;
            return this;
        }

        public SummaryModelBuilder setDiagnosisJson(String diagnosisJson) {
            this.diagnosisJson = diagnosisJson;
            return this;
        }

        public SummaryModelBuilder setDiagnosisText(String diagnosisText) {
            this.diagnosisText = diagnosisText;
            return this;
        }

        public SummaryModelBuilder setDoctorId(String doctorId) {
            this.doctorId = doctorId;
            return this;
        }

        public SummaryModelBuilder setFollowUpAdviceJson(String followUpAdviceJson) {
            this.followUpAdviceJson = followUpAdviceJson;
            return this;
        }

        public SummaryModelBuilder setLabTestJson(String labTestJson) {
            this.labTestJson = labTestJson;
            return this;
        }

        public SummaryModelBuilder setLocalConsultId(String localConsultId) {
            this.localConsultId = localConsultId;
            return this;
        }

        public SummaryModelBuilder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        /**
         * Age, sex and weight are free strings; no unit, range or format is checked.
         */
        public SummaryModelBuilder setPatient_age(String patient_age) {
            this.patient_age = patient_age;
            return this;
        }

        public SummaryModelBuilder setPatient_name(String patient_name) {
            this.patient_name = patient_name;
            return this;
        }

        public SummaryModelBuilder setPatient_sex(String patient_sex) {
            this.patient_sex = patient_sex;
            return this;
        }

        public SummaryModelBuilder setPrescription(String prescription) {
            this.prescription = prescription;
            return this;
        }

        public SummaryModelBuilder setPrescriptionJson(String prescriptionJson) {
            this.prescriptionJson = prescriptionJson;
            return this;
        }

        public SummaryModelBuilder setPrescription_age(String prescription_age) {
            this.prescription_age = prescription_age;
            return this;
        }

        public SummaryModelBuilder setPrescription_gender(String prescription_gender) {
            this.prescription_gender = prescription_gender;
            return this;
        }

        public SummaryModelBuilder setPrescription_name(String prescription_name) {
            this.prescription_name = prescription_name;
            return this;
        }

        public SummaryModelBuilder setPrescription_weight(String prescription_weight) {
            this.prescription_weight = prescription_weight;
            return this;
        }

        public SummaryModelBuilder setSummaryNumber(String summaryNumber) {
            this.summaryNumber = summaryNumber;
            return this;
        }

        public SummaryModelBuilder setSurgeryJson(String surgeryJson) {
            this.surgeryJson = surgeryJson;
            return this;
        }
    }
}
