/*
 * Turns the consultation's current prescription (Rx) in the shared SummaryState into a readable
 * text plus a JSON payload, wraps both in a Message, stores it locally and sends it. loadRxData
 * copies the diagnosis, medicines, lab tests, surgeries and follow-up advice from SummaryState
 * into fields. Every builder below reads those fields, so loadRxData has to run before
 * fillContentMeta or sendSummary; sendPrescription needs only medicines, which loadMedicines also
 * sets. Each put method fills one JSONObject section, and buildSummaryMeta supplies the patient
 * and doctor keys that both send paths start from.
 */
package summary;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.app.presenters.MvpView;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.OosFeatureChecker;
import com.quatevio.doctors.common.TemplateManager;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.summary.objects.RxDiagnosis;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.quatevio.doctors.summary.objects.RxMedicine;
import com.quatevio.doctors.summary.objects.RxSurgery;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;

import javax.inject.Inject;

import com.quatevio.doctors.app.messages.MessageFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import app.preferences.PriorityPrefs;
import app.state.SummaryState;

@Instrumented
public final class SummaryReviewPresenter extends BasePresenter<MvpView> {
    /**
     * Snapshot of the Rx parts taken by loadRxData; all are null until then, and sendSummary uses
     * them without null checks.
     */
    private RxDiagnosis diagnosis;
    private ArrayList<RxMedicine> medicines;
    private ArrayList<RxLabTest> labTests;
    private ArrayList<RxSurgery> surgeries;
    private RxFollowUpAdvice followUpAdvice;

    @Inject
    public SummaryReviewPresenter(Context context) {
        super(context);
    }

    /**
     * Signature block appended last to both message texts, read from
     * ApplicationValues.currentDoctor at call time.
     */
    private static String doctorHeader() {
        return "\n" + ApplicationValues.currentDoctor.getName() + "\n" +
                ApplicationValues.currentDoctor.getQualification() +
                "\n";
    }

    /**
     * Title is written twice, as diagnosisText and title. A matching Diagnosis template adds
     * templateId and a one-entry templateArray; with no template an empty templateArray is written
     * instead. Any exception, including a null diagnosis, is printed and keeps the keys already
     * written.
     */
    private void putDiagnosis(JSONObject message) {
        try {
            message.put("diagnosisText", diagnosis.getTitle());
            message.put("title", diagnosis.getTitle());
            message.put("description", diagnosis.getDescription());
            message.put("additionalComments", diagnosis.getAdditionalComments());
            message.put("icdCode", diagnosis.getIcd_code());
            message.put("priority", diagnosis.getPriority());
            message.put("type", diagnosis.getType());
            Template template = TemplateManager.findTemplateByContent(diagnosis.getTitle(), "Diagnosis");
            JSONArray templateArray = new JSONArray();
            if (!TextUtils.isEmpty(template.getId())) {
                templateArray.put(buildTemplateJson(template));
                message.put("templateId", template.getId());
                message.put("templateArray", templateArray);
            } else {
                message.put("templateArray", new JSONArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the JSONArray constructor throws on getAdvices, advices is left out but followUp and
     * advice stay.
     */
    private void putFollowUp(JSONObject message) {
        try {
            message.put("followUp", followUpAdvice.getFollowUp());
            message.put("advice", followUpAdvice.getAdvice());
            JSONArray jsonArr = new JSONArray(followUpAdvice.getAdvices());
            message.put("advices", jsonArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the header object that sendPrescription and sendSummary both extend, from static
     * SummaryState and the current doctor; rxVersion is fixed at v2. Keys go in one at a time
     * inside one try, so a failure stops at that key and returns the partial object instead of
     * throwing.
     */
    private static JSONObject buildSummaryMeta() {
        JSONObject message = new JSONObject();
        try {
            message.put("summaryNumber", SummaryState.summaryNumber);
            if (SummaryState.getRx().getLabel() != null && SummaryState.getRx().getLabel().length() > 0)
                message.put("summaryName", SummaryState.getRx().getLabel());
            else
                message.put("summaryName", "No Label Found");
            message.put("patient_age", SummaryState.age);
            message.put("patient_sex", SummaryState.gender);
            message.put("patient_name", SummaryState.patientInfo);
            message.put("doctorId", ApplicationValues.currentDoctor.getId());
            message.put("doctorName", ApplicationValues.currentDoctor.getName());
            message.put("doctorQualification", ApplicationValues.currentDoctor.getSignature());
            message.put("rxVersion", "v2");
            message.put("chronicPatient", SummaryState.summaryPrefix);
            message.put("rxTime", DoctorAppUtils.getServerTimeMillis());

            String patientWeight = SummaryState.patientStatus;
            // Weight comes from SummaryState.patientStatus; null or empty gives 0. A non-numeric
            // string makes parseDouble throw NumberFormatException, which the catch absorbs, so
            // height, LMP and history points are then missing from the result.
            message.put("patient_weight", patientWeight != null && !patientWeight.isEmpty() ? Double.parseDouble(patientWeight) : 0d);

            String patientHeight = SummaryState.diagnosis;
            // Parsed as a double, so a decimal such as "170.5" is kept. Null or empty
            // gives 0.
            message.put("patient_height", patientHeight != null && !patientHeight.isEmpty() ? Double.parseDouble(patientHeight) : 0d);

            message.put("patient_LMP", SummaryState.allergies);
            message.put("relevant_points_from_history", SummaryState.notes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Each test is serialized with its 1-based position, and any matching Tests template is
     * collected. num advances only after a test is added, so numbering stays contiguous: with
     * three tests where the second throws, the first and third get 1 and 2. labs is stored as a
     * JSON string, not a nested array.
     */
    private void putLabTests(JSONObject message) {
        try {
            JSONArray labs = new JSONArray();
            JSONArray templates = new JSONArray();
            int num = 1;
            for (RxLabTest test : labTests) {
                try {
                    JSONObject j = test.toJson(num);
                    Template template = TemplateManager.findTemplateByContent(test.getName(), "Tests");
                    if (!TextUtils.isEmpty(template.getId())) {
                        j.put("templateId", template.getId());
                        templates.put(buildTemplateJson(template));
                    }
                    labs.put(j);
                    num++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            message.put("labs", JSONArrayInstrumentation.toString(labs));
            message.put("templateArray", templates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as putLabTests, except that every medicine is serialized with position argument 1
     * and per-item failures go to AppAnalyticsEvents. The list is stored as a string under
     * prescription, stamped with the current GMT time.
     */
    private void putPrescription(JSONObject message) {
        try {
            JSONArray medicines = new JSONArray();
            JSONArray templates = new JSONArray();
            for (RxMedicine med : this.medicines) {
                try {
                    JSONObject j = med.toJson(1);
                    Template template = TemplateManager.findTemplateByContent(med.getName(), "Medicines");
                    if (!TextUtils.isEmpty(template.getId())) {
                        j.put("templateId", template.getId());
                        templates.put(buildTemplateJson(template));
                    }
                    medicines.put(j);
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }
            message.put("prescription", JSONArrayInstrumentation.toString(medicines));
            message.put("prescriptionTime", DoctorAppUtils.getCurrentGmtTime());
            message.put("templateArray", templates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors putLabTests for surgeries: contiguous 1-based numbering that skips failed items,
     * Surgeries templates in templateArray, and the list stored as a JSON string.
     */
    private void putSurgeries(JSONObject message) {
        try {
            JSONArray surgeries = new JSONArray();
            JSONArray templates = new JSONArray();
            int num = 1;
            for (RxSurgery surgery : this.surgeries) {
                try {
                    JSONObject j = surgery.toJson(num);
                    Template template = TemplateManager.findTemplateByContent(surgery.getName(), "Surgeries");
                    if (!TextUtils.isEmpty(template.getId())) {
                        j.put("templateId", template.getId());
                        templates.put(buildTemplateJson(template));
                    }
                    surgeries.put(j);
                    num++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            message.put("surgeries", JSONArrayInstrumentation.toString(surgeries));
            message.put("templateArray", templates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every caller links templates found by matching content, so source is always
     * SummarizeAutoSuggestions.
     */
    private static JSONObject buildTemplateJson(Template template) {
        JSONObject templateEvent = new JSONObject();
        try {
            templateEvent.put("templateId", template.getId());
            templateEvent.put("source", "SummarizeAutoSuggestions");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateEvent;
    }

    /**
     * gender is upper-cased, so a null gender throws NullPointerException. For patientInfo P,
     * gender female and age 34 this gives Name: P, then FEMALE, 34 followed by a blank line.
     */
    private static String buildPatientHeader() {
        return "Name: " + SummaryState.patientInfo + "\n" +
                SummaryState.gender.toUpperCase() + ", " + SummaryState.age + " \n\n";
    }

    /**
     * num++ appends the current number before incrementing, so entries read 1., 2., and so on. A
     * medicine X with strength 5 mg and no generic name gives 1. X 5 mg with a trailing space
     * before the newline; with generic name Y it becomes 1. X 5 mg (Y). Dosage and instructions
     * each get a line only when non-empty, and duration needs both number and unit.
     */
    private String buildPrescriptionText() {
        String text = "PRESCRIPTION\n---------------------------------------\n";
        int num = 1;
        for (RxMedicine medicine : medicines) {
            text += num++ + ". " + medicine.getName() + " " + medicine.getStrength() + " " +
                    (TextUtils.isEmpty(medicine.getGenericName()) ?
                            "" : "(" + medicine.getGenericName() + ")") + "\n";
            if (!TextUtils.isEmpty(medicine.getDosage())) {
                text += medicine.getDosage() + "\n";
            }
            if (!TextUtils.isEmpty(medicine.getDurationNum()) && !TextUtils.isEmpty(medicine.getDurationUnit())) {
                text += medicine.getDurationNum() + " " + medicine.getDurationUnit() + "\n";
            }
            if (!TextUtils.isEmpty(medicine.getInstructions())) {
                text += medicine.getInstructions() + "\n";
            }
        }
        return text;
    }

    /**
     * The getters return the field lists themselves, so changes by callers show up in the text and
     * JSON built later.
     */
    public final ArrayList<RxLabTest> getLabTests() {
        return labTests;
    }

    public final ArrayList<RxMedicine> getMedicines() {
        return medicines;
    }

    public final ArrayList<RxSurgery> getSurgeries() {
        return surgeries;
    }

    /**
     * Adds a contentMeta section plus top-level topic, consultationId and patientId to the given
     * message. Diagnosis and follow-up sections are always added, and stay partial or empty if
     * their put method failed. Medicine, lab and surgery sections appear only for non-null,
     * non-empty lists. Failures are both printed and logged to analytics.
     */
    public final void fillContentMeta(JSONObject message) {

        JSONObject contentMeta = new JSONObject();
        try {
            JSONObject diagnosisJson = new JSONObject();
            putDiagnosis(diagnosisJson);
            contentMeta.put("diagnosisJson", diagnosisJson);

            if (medicines != null && medicines.size() > 0) {
                JSONObject prescriptionJson = new JSONObject();
                putPrescription(prescriptionJson);
                contentMeta.put("prescriptionJson", prescriptionJson);
            }

            if (labTests != null && labTests.size() > 0) {
                JSONObject labJson = new JSONObject();
                putLabTests(labJson);
                contentMeta.put("labTestJson", labJson);
            }

            if (surgeries != null && surgeries.size() > 0) {
                JSONObject surgJson = new JSONObject();
                putSurgeries(surgJson);
                contentMeta.put("surgeryJson", surgJson);
            }

            JSONObject followUpJson = new JSONObject();
            putFollowUp(followUpJson);
            contentMeta.put("followUpAdviceJson", followUpJson);

            contentMeta.put("patient_age", SummaryState.age);
            contentMeta.put("patient_gender", SummaryState.gender);
            // Unlike buildSummaryMeta, the raw label is used here, so a null label leaves
            // summaryName out, because JSONObject.put removes the key for a null value.
            contentMeta.put("summaryName", SummaryState.getRx().getLabel());
            contentMeta.put("isNewSummary", SummaryState.labelEmpty);
            contentMeta.put("doctorId", ApplicationValues.currentDoctor.getId());
            message.put("contentMeta", contentMeta);
            message.put("topic", SummaryState.visitCode);
            message.put("consultationId", SummaryState.patientName);
            message.put("patientId", SummaryState.visitId);
        } catch (Exception e) {
            e.printStackTrace();
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Refreshes only the medicine list, for sendPrescription and the out-of-stock path in
     * sendSummary.
     */
    public final void loadMedicines() {
        medicines = SummaryState.getRx().getRxMedicines();
    }

    /**
     * The fields keep references to the objects the Rx holds now; if the Rx later gets replacement
     * lists, the fields keep the old ones until this runs again.
     */
    public final void loadRxData() {
        diagnosis = SummaryState.getRx().getRxDiagnosis();
        medicines = SummaryState.getRx().getRxMedicines();
        labTests = SummaryState.getRx().getRxLabTests();
        surgeries = SummaryState.getRx().getRxSurgeries();
        followUpAdvice = SummaryState.getRx().getRxFollowUpAdvice();

    }

    /**
     * Sends only the prescription. The text is patient header, medicine block and signature.
     * putPrescription's keys are merged into the meta object at top level instead of a
     * prescriptionJson section. A failure before addMessage, such as a null medicine list, is
     * printed, and nothing is stored or sent.
     */
    public final void sendPrescription() {
        try {
            String presText = buildPatientHeader() + buildPrescriptionText() + doctorHeader();
            JSONObject message = buildSummaryMeta();
            putPrescription(message);
            Message msg = MessageFactory.createMessage(
                    SummaryState.consultation,
                    Message.Type.PRESCRIPTION,
                    SummaryState.visitId,
                    presText,
                    JSONObjectInstrumentation.toString(message),
                    SummaryState.patientName,
                    SummaryState.patientId);
            // The message is saved before sendMessage is called, so if sending throws, the local
            // copy already exists.
            msg.setTryingWithRetrofit("true");
            MessageDatabaseManager.getInstance().addMessage(msg);
            RestAPIUtils.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text walks diagnosis, prescription, lab tests, surgeries, follow-up and signature, and
     * the JSON adds each part as its own section over buildSummaryMeta. Text building sits outside
     * any try, so calling this before loadRxData, or with a null list, throws to the caller before
     * anything is stored. After storing, the consultation is marked and saved, the message is
     * sent, and analytics and a chronic-patient event are reported.
     */
    public final void sendSummary() {
        String text = buildPatientHeader();
        {

            text += "DIAGNOSIS\n------------------------\n" + diagnosis.getTitle() + "\n";
            if (!TextUtils.isEmpty(diagnosis.getDescription())) {
                text += "Description: " + diagnosis.getDescription() + "\n";
            }
            if (!TextUtils.isEmpty(diagnosis.getAdditionalComments())) {
                text += "Additional Comments: " + diagnosis.getAdditionalComments() + "\n";
            }
        }
        text += "\n";
        // Each list block is added only when non-empty and is followed by a blank line.
        if (medicines.size() > 0) {
            text += buildPrescriptionText() + "\n";
        }

        if (labTests.size() > 0) {
            text += "LAB TESTS\n---------------------------------------\n";
            int num = 1;
            for (RxLabTest test : labTests) {
                text += num++ + ". " + test.getName() + "\n";
                if (!TextUtils.isEmpty(test.getInstruction())) {
                    text += test.getInstruction() + "\n";
                }
            }
            text += "\n";
        }

        if (surgeries.size() > 0) {
            text += "SURGERIES\n---------------------------------------\n";
            int num = 1;
            for (RxSurgery surgery : surgeries) {
                // option and name share the same number
                text += num + ". " + surgery.getOption() + "\n";
                text += num + ". " + surgery.getName() + "\n";
                if (!TextUtils.isEmpty(surgery.getInstruction())) {
                    text += surgery.getInstruction() + "\n";
                }
                num++;
            }
            text += "\n";
        }

        text += "FOLLOW UP AND ADVICE\n---------------------------------------------\n" +
                "Follow Up After: " + followUpAdvice.getFollowUp() + "\n";
        if (!TextUtils.isEmpty(followUpAdvice.getAdvice())) {

            text += "Advice: " + followUpAdvice.getAdvice() + "\n";
        }

        text += doctorHeader();

        JSONObject json = buildSummaryMeta();
        try {

            JSONObject diagnosisJson = new JSONObject();
            putDiagnosis(diagnosisJson);
            json.put("diagnosisJson", diagnosisJson);

            // The allergy flag always goes into the JSON; the consultation's allergic medicines
            // are added only when it is true.
            boolean isPatientAllergic = SummaryState.getRx().isAllergic();
            json.put("isPatientAllergic", isPatientAllergic);

            if (isPatientAllergic) {
                json.put("patientAllergicMeds", SummaryState.consultation.getAllergies());
            }

            // With the out-of-stock feature on and the doctor in such a department, medicines are
            // re-read from SummaryState before the JSON section is built, so the JSON can differ
            // from the text built from the earlier list.
            boolean isShowOutOfStockAllowed = OosFeatureChecker.isOosEnabled()
                    && DoctorAppUtils.isInOutOfStockDepartment();
            if (isShowOutOfStockAllowed) {
                loadMedicines();
            }

            if (medicines.size() > 0) {

                JSONObject prescriptionJson = new JSONObject();
                putPrescription(prescriptionJson);
                json.put("prescriptionJson", prescriptionJson);
            }

            if (labTests.size() > 0) {

                JSONObject labJson = new JSONObject();
                putLabTests(labJson);
                json.put("labTestJson", labJson);
            }

            if (surgeries.size() > 0) {

                JSONObject surgeryJson = new JSONObject();
                putSurgeries(surgeryJson);
                json.put("surgeryJson", surgeryJson);
            }

            JSONObject followUpJson = new JSONObject();
            putFollowUp(followUpJson);
            json.put("followUpAdviceJson", followUpJson);
            json.put("isNewSummary", SummaryState.labelEmpty);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Message msg = MessageFactory.createMessage(
                SummaryState.consultation,
                Message.Type.SUMMARY,
                SummaryState.visitId,
                text,
                JSONObjectInstrumentation.toString(json),
                SummaryState.patientName,
                SummaryState.patientId);
        msg.setTryingWithRetrofit("true");
        MessageDatabaseManager.getInstance().addMessage(msg);

        // Marks the consultation as summarized and sets both doctor-close flags, then persists it
        // before the message goes out.
        SummaryState.consultation.setLocalSummarized("1");
        SummaryState.consultation.setDoctorClose("true");
        SummaryState.consultation.setLocalDoctorClose("true");
        ConsultationDatabaseManager.getInstance().addConsultation(SummaryState.consultation);

        RestAPIUtils.sendMessage(msg);

        String action = SummaryState.summaryPrefix;
        String consultationId = SummaryState.patientName;
        try {

            // Analytics has its own try, so a failure there still lets the priority reset and
            // event below run; response carries summaryPrefix, the same value sent as
            // chronicPatient in the JSON.
            Bundle bundle = AppAnalyticsEvents.createBaseBundle("Chronic Patient Event");

            bundle.putString("response", action);
            bundle.putString("consultationId", consultationId);

            ApplicationValues.analytics.logEvent(bundle, "Chronic_Patient_Event");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the stored next-priority consultation once the summary has been sent.
        PriorityPrefs.setNextPriorityConsultation("");


        RestAPIUtils.sendEvent(new Event("CHRONIC PATIENT EVENT", "SummaryReviewPresenter", SummaryState.summaryPrefix,
                ApplicationValues.currentDoctor.getId(), SummaryState.patientName, SummaryState.visitCode), false);

    }
}
