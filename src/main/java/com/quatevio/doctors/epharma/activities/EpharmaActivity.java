/*
 * Hosts prescription validation for one consultation: onCreate reads the consultation ids, patient
 * fields, medicine list, order id and an optional page address from the intent extras, finds the
 * stored consultation, and builds a pager with a prescription page and, when an address is given,
 * a web page. The prescription page is handed this activity as its listener. submitSummary keeps
 * the patient, diagnosis, tests and medicines in fields that the private text and JSON builders
 * read. It sends a prescription message when medicines exist and always a summary message, saves
 * both locally, marks the consultation closed and paid, and finishes with RESULT_OK.
 */
package com.quatevio.doctors.epharma.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.TemplateManager;
import com.quatevio.doctors.epharma.objects.PatientDetails;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.summary.objects.RxDiagnosis;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.quatevio.doctors.summary.objects.RxMedicine;
import com.google.android.material.tabs.TabLayout;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import app.preferences.SecurePrefs;
import app.prescription.adapter.MedicinePagerAdapter;
import fragments.PrescriptionFragment;
import fragments.WebViewFragment;
import listeners.EpharmaListener;
import exceptions.NoConsultationException;
import com.quatevio.doctors.app.messages.MessageFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marked for New Relic instrumentation; through TraceFieldInterface the agent hands in the trace
 * that _nr_trace holds.
 */
@Instrumented
public class EpharmaActivity extends AppCompatActivity implements EpharmaListener,TraceFieldInterface {

    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }


    private String patientId;
    private String patientName;
    /**
     * Consultation ids from the extras, empty when missing; the server id is tried first when
     * looking up the consultation, and both go into every message created.
     */
    private String serverConsultationId;
    private String localConsultationId;
    private String patientAge;
    private String patientSex;
    /**
     * Medicine list exactly as received in the extras, passed on unchanged as a string argument to
     * the prescription page.
     */
    private String medicineArrayList;
    /**
     * Optional page address; when empty the pager holds only the prescription page and the tabs
     * are hidden.
     */
    private String url;
    /**
     * Looked up in onCreate; stays null when neither id matches a stored consultation.
     */
    private Consultation consultation;
    /**
     * Sent as orderID in every message payload.
     */
    private String orderId;
    /**
     * medicines, labTests, diagnosis and patientDetails are set only by submitSummary, and every
     * builder below reads them, so none of the builders may run before it.
     */
    private ArrayList<RxMedicine> medicines;
    private ArrayList<RxLabTest> labTests;
    private RxDiagnosis diagnosis;
    private PatientDetails patientDetails;
    /**
     * Next summary number as text, derived from the stored counter in submitSummary and written
     * back after sending.
     */
    private String summaryNumber = "";


    /**
     * Writes the lab tests as a string-encoded JSON array under labs and their matched templates
     * as a JSONArray under templateArray. The serial number advances only after a test is added,
     * so a test whose conversion or template lookup throws is skipped without leaving a gap: tests
     * A, B, C with B failing give A serial 1 and C serial 2.
     */
    private void putLabTests(JSONObject summaryJson) {
        try {
            JSONArray labsJson = new JSONArray();
            JSONArray labsTemplates = new JSONArray();
            int serialNumber = 1;
            for (RxLabTest labTest : labTests) {
                try {
                    JSONObject labJson = labTest.toJson(serialNumber);
                    Template labsTemplate = TemplateManager.findTemplateByContent(labTest.getName(), "Tests");
                    // Only a template with a non-empty id is linked, both on the item and in the
                    // template list.
                    if (!TextUtils.isEmpty(labsTemplate.getId())) {
                        labJson.put("templateId", labsTemplate.getId());
                        labsTemplates.put(buildTemplateJson(labsTemplate));
                    }
                    labsJson.put(labJson);
                    serialNumber++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Stored as a string, not as a nested array.
            summaryJson.put("labs", labsJson.toString());
            summaryJson.put("templateArray", labsTemplates);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the medicines as a string-encoded JSON array under prescription, a fresh GMT time
     * under prescriptionTime and matched medicine templates under templateArray; an item that
     * throws is logged to analytics and skipped while the rest continue.
     */
    private void putPrescription(JSONObject summaryJson) {
        try {
            JSONArray prescriptionJson = new JSONArray();
            JSONArray medicineTemplates = new JSONArray();

            for (RxMedicine medicine : medicines) {
                try {

                    // Every medicine is converted with the same serial number 1.
                    JSONObject medJson = medicine.toJson(1);
                    Template medicineTemplate = TemplateManager.findTemplateByContent(medicine.getName(), "Medicines");
                    if (!TextUtils.isEmpty(medicineTemplate.getId())) {
                        medJson.put("templateId", medicineTemplate.getId());
                        medicineTemplates.put(buildTemplateJson(medicineTemplate));
                    }
                    prescriptionJson.put(medJson);
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }
            summaryJson.put("prescription", prescriptionJson.toString());
            summaryJson.put("prescriptionTime", DoctorAppUtils.getCurrentGmtTime());
            summaryJson.put("templateArray", medicineTemplates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nests separate objects so each keeps its own templateArray: diagnosisJson always,
     * prescriptionJson only with at least one medicine, labTestJson only with at least one lab
     * test.
     */
    private void putSummaryJson(JSONObject summaryJson) {
        try {
            JSONObject diagnosisJson = new JSONObject();
            putDiagnosisJson(diagnosisJson);
            summaryJson.put("diagnosisJson", diagnosisJson);
            if (medicines.size() > 0) {
                JSONObject prescriptionJson = new JSONObject();
                putPrescription(prescriptionJson);
                summaryJson.put("prescriptionJson", prescriptionJson);
            }
            if (labTests.size() > 0) {
                JSONObject labTestJson = new JSONObject();
                putLabTests(labTestJson);
                summaryJson.put("labTestJson", labTestJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the plain-text summary: patient header, a DIAGNOSIS block with the title and any
     * non-empty description and comments, the prescription block when medicines exist, a numbered
     * LAB TESTS block when tests exist, then the doctor signature. Here lab tests are numbered 1,
     * 2, 3 in list order with no skipping, and an instruction appears on the line after its test
     * name.
     */
    private String buildSummaryText() {
        String text = buildPatientHeader();
        String diagnosisHeader = "DIAGNOSIS\n------------------------\n";
        String diagnosisText = diagnosisHeader + diagnosis.getTitle() + "\n";
        if (!TextUtils.isEmpty(diagnosis.getDescription())) {
            diagnosisText = diagnosisText + "Description: " + diagnosis.getDescription() + "\n";
        }
        if (!TextUtils.isEmpty(diagnosis.getAdditionalComments())) {
            diagnosisText = diagnosisText + "Additional Comments: " + diagnosis.getAdditionalComments() + "\n";
        }
        text += diagnosisText + "\n";
        if (medicines.size() > 0) {
            text += buildPrescriptionText() + "\n";
        }
        if (labTests.size() > 0) {
            String labsHeader = "LAB TESTS\n---------------------------------------\n";
            String labsText = labsHeader;
            int serialNumber = 1;
            for (RxLabTest labTest : labTests) {
                labsText += serialNumber + ". " + labTest.getName() + "\n";
                if (!TextUtils.isEmpty(labTest.getInstruction())) {
                    labsText += labTest.getInstruction() + "\n";
                }
                serialNumber++;
            }
            text += labsText + "\n";
        }
        text += buildDoctorSignature();

        return text;
    }

    /**
     * Builds the reference object for one matched template, always tagged with source
     * SummarizeAutoSuggestions; a put failure is printed and the partly filled object is still
     * returned.
     */
    private static JSONObject buildTemplateJson(Template medicineTemplate) {
        JSONObject templateJson = new JSONObject();
        try {
            templateJson.put("templateId", medicineTemplate.getId());
            templateJson.put("source", "SummarizeAutoSuggestions");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateJson;
    }

    private String buildPatientHeader() {
        return "Name: " + patientDetails.getName()
                + "\n" + patientDetails.getAge() + ", " + patientDetails.getGender().toUpperCase()
                + " \n\n";
    }

    private String buildPrescriptionText() {
        String header = "PRESCRIPTION\n---------------------------------------\n";
        String pres = header;
        int serialNumber = 1;
        for (RxMedicine medicine : medicines) {
            pres += serialNumber + ". " + medicine.getName() + " " + medicine.getStrength() + " ";
            pres += (TextUtils.isEmpty(medicine.getGenericName())) ? "" : "(" + medicine.getGenericName() + ")";
            pres += "\n";
            if (!TextUtils.isEmpty(medicine.getDosage())) {
                pres += medicine.getDosage() + "\n";
            }
            if (!TextUtils.isEmpty(medicine.getDurationNum()) && !TextUtils.isEmpty(medicine.getDurationUnit())) {
                pres += medicine.getDurationNum() + " " + medicine.getDurationUnit() + "\n";
            }
            if (!TextUtils.isEmpty(medicine.getInstructions())) {
                pres += medicine.getInstructions() + "\n";
            }
            serialNumber++;
        }
        return pres;
    }

    /**
     * Reads the signed-in doctor from the shared ApplicationValues, which must be set before any
     * summary is built.
     */
    private static String buildDoctorSignature() {
        String signature = "\n";
        signature += ApplicationValues.currentDoctor.getName() + "\n";
        signature += ApplicationValues.currentDoctor.getQualification() + "\n";
        return signature;
    }

    /**
     * The title is written under both diagnosisText and title. With a matched template its id and
     * a one-element JSONArray are added; otherwise templateArray holds the literal string []
     * rather than an array.
     */
    private void putDiagnosisJson(JSONObject summaryJson) {
        try {
            summaryJson.put("diagnosisText", diagnosis.getTitle());
            summaryJson.put("title", diagnosis.getTitle());
            summaryJson.put("description", diagnosis.getDescription());
            summaryJson.put("additionalComments", diagnosis.getAdditionalComments());
            Template diagnosisTemplate = TemplateManager.findTemplateByContent(diagnosis.getTitle(), "Diagnosis");
            JSONArray templateJsonArray = new JSONArray();
            if (!TextUtils.isEmpty(diagnosisTemplate.getId())) {
                templateJsonArray.put(buildTemplateJson(diagnosisTemplate));
                summaryJson.put("templateId", diagnosisTemplate.getId());
                summaryJson.put("templateArray", templateJsonArray);
            } else {
                summaryJson.put("templateArray", "[]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fields common to both message payloads. Each call makes a new object stamped with
     * the current GMT time, so the prescription and summary payloads are filled independently.
     * doctorQualification takes the doctor's signature value, unlike the text signature, which
     * uses the qualification.
     */
    private JSONObject buildSummaryPayload() {
        JSONObject summaryJson = new JSONObject();
        try {
            summaryJson.put("summaryNumber", summaryNumber);
            summaryJson.put("patient_age", patientDetails.getAge());
            summaryJson.put("patient_sex", patientDetails.getGender());
            summaryJson.put("patient_name", patientDetails.getName());
            summaryJson.put("doctorId", ApplicationValues.currentDoctor.getId());
            summaryJson.put("netmeds_prescription_validation", true);
            summaryJson.put("orderID", orderId);
            summaryJson.put("prescriptionTime", DoctorAppUtils.getCurrentGmtTime());
            summaryJson.put("doctorName", ApplicationValues.currentDoctor.getName());
            summaryJson.put("doctorQualification", ApplicationValues.currentDoctor.getSignature());
            summaryJson.put("rxVersion", "v2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summaryJson;
    }

    /**
     * Reads the stored summary counter, which must hold an integer string, and uses the next
     * value: a stored 4 gives summary number 5, and a missing counter gives 1. The new number is
     * written back only after both messages have been attempted.
     */
    public void submitSummary(PatientDetails patientDetails, RxDiagnosis diagnosis, ArrayList<RxLabTest> labTests, ArrayList<RxMedicine> medicines) {
        int sumNum = Integer.parseInt(SecurePrefs.getStringPref("summaryNumber", "0"));
        this.diagnosis = diagnosis;
        this.medicines = medicines;
        this.labTests = labTests;
        this.patientDetails = patientDetails;
        summaryNumber = "" + (++sumNum);


        // The prescription message goes out only with at least one medicine; its text leaves out
        // diagnosis and tests, and its payload holds just the shared and medicine fields.
        if (this.medicines.size() > 0) {
            try {
                String preText = buildPatientHeader();
                preText += buildPrescriptionText();
                preText += buildDoctorSignature();
                JSONObject preJson = buildSummaryPayload();
                putPrescription(preJson);
                Message preMessage = MessageFactory.createMessage(consultation,
                        Message.Type.PRESCRIPTION, patientId,
                        preText, preJson.toString(),
                        serverConsultationId, localConsultationId);
                // Each message is saved in the message database before RestAPIUtils.sendMessage is
                // called on it.
                preMessage.setTryingWithRetrofit("true");
                MessageDatabaseManager.getInstance().addMessage(preMessage);
                RestAPIUtils.sendMessage(preMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // The summary message is always attempted, whether or not a prescription was sent, and
        // marks the consultation as locally summarized.
        try {
            String summaryText = buildSummaryText();
            JSONObject summaryJson = buildSummaryPayload();
            putSummaryJson(summaryJson);
            Message summaryMessage = MessageFactory.createMessage(consultation,
                    Message.Type.SUMMARY, patientId,
                    summaryText, summaryJson.toString(),
                    serverConsultationId, localConsultationId);
            summaryMessage.setTryingWithRetrofit("true");
            MessageDatabaseManager.getInstance().addMessage(summaryMessage);
            consultation.setLocalSummarized("1");
            ConsultationDatabaseManager.getInstance().addConsultation(consultation);
            RestAPIUtils.sendMessage(summaryMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs in its own try, so the counter is saved and the activity finishes with RESULT_OK
        // and prescriptionSent 1 even if an earlier step failed; the catch returns the same
        // result.
        try {
            SecurePrefs.putStringPref("summaryNumber", summaryNumber);
            // With no consultation nothing is marked; a NoConsultationException is only logged to
            // analytics.
            if (consultation != null) {
                consultation.setLocalDoctorClose("true");
                consultation.setDoctorClose("true");
                // The consultation is recorded as closed by the doctor, paid and summarized, then
                // saved again.
                consultation.setConsultationType("paid");
                consultation.setStatus("PAID");
                consultation.setIsSummarized("1");
                consultation.setLocalSummarized("1");
                ConsultationDatabaseManager.getInstance().addConsultation(consultation);
            } else {
                AppAnalyticsEvents.logException(new NoConsultationException("NO_CONSULTATION_OBJECT in PrescriptionValidationActivity.sendAll"));
            }
            Intent intent = new Intent();
            intent.putExtra("prescriptionSent", "1");
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            Intent intent = new Intent();
            intent.putExtra("prescriptionSent", "1");
            setResult(RESULT_OK, intent);
            finish();
        }

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Starts a New Relic trace for this screen; enterMethod is called the same way whether or
        // not NoSuchFieldError is thrown, and exitMethod closes the trace at the end of onCreate.
        TraceMachine.startTracing("EpharmaActivity");
        try{
            TraceMachine.enterMethod(null, "EpharmaActivity#onCreate", null);
        }
        catch (NoSuchFieldError e)
        {
            TraceMachine.enterMethod(null, "EpharmaActivity#onCreate", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epharma);
        Bundle bundle;
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra falls back to an empty string when absent.
            serverConsultationId = (bundle.containsKey("consultationId")) ? bundle.getString("consultationId", "") : "";
            localConsultationId = (bundle.containsKey("localConsultationId")) ? bundle.getString("localConsultationId", "") : "";
            // finish() only schedules the close, so the rest of onCreate still runs with the empty
            // ids.
            if (serverConsultationId.isEmpty() && localConsultationId.isEmpty()) {
                finish();
            }
            // Looks up by server id first, and by local id only if that found nothing.
            if (!serverConsultationId.isEmpty()) {
                consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(serverConsultationId);
            }
            if (consultation == null && !localConsultationId.isEmpty()) {
                consultation = ConsultationDatabaseManager.getInstance().getConsultationFromLocalConsultationId(localConsultationId);
            }
            patientName = (bundle.containsKey("patient_name")) ? bundle.getString("patient_name", "") : "";
            patientAge = (bundle.containsKey("patient_age")) ? bundle.getString("patient_age", "") : "";
            patientSex = (bundle.containsKey("patient_sex")) ? bundle.getString("patient_sex", "") : "";
            patientId = (bundle.containsKey("patientId")) ? bundle.getString("patientId", "") : "";
            medicineArrayList = (bundle.containsKey("medicineArrayList")) ? bundle.getString("medicineArrayList", "") : "";
            url = (bundle.containsKey("url")) ? bundle.getString("url", "") : "";
            orderId = (bundle.containsKey("orderId")) ? bundle.getString("orderId", "") : "";
        }

        final TabLayout tabLayout = findViewById(R.id.tablyt_epharma);
        final View dropShadow = findViewById(R.id.drop_shadow);
        final ViewPager viewPager = findViewById(R.id.pager);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Prescription Validation");
            // The subtitle shows the patient id, not the name.
            getSupportActionBar().setSubtitle(patientId);
        }
        ArrayList<Fragment> fragments = new ArrayList<>();

        // This local PatientDetails is separate from the field and only feeds the prescription
        // page; age is set as both age and age in years from the same extra.
        PatientDetails patientDetails = new PatientDetails();
        patientDetails.setAgeYears(patientAge);
        patientDetails.setAge(patientAge);
        patientDetails.setName(patientName);
        patientDetails.setGender(patientSex);
        String medicines = medicineArrayList;
        String patientId1 = patientId;
        Bundle prescriptionArgs = new Bundle();
        prescriptionArgs.putSerializable("patientDetails", patientDetails);
        prescriptionArgs.putString("medicineArrayList", medicines);
        prescriptionArgs.putString("patientId", patientId1);
        // The prescription page is always the first page and calls back into this activity as its
        // EpharmaListener.
        PrescriptionFragment page1 = new PrescriptionFragment();
        page1.setArguments(prescriptionArgs);
        page1.setEpharmaListener(this);
        fragments.add(page1);
        // Without an address there is a single page, so the tabs and their shadow are hidden; with
        // one, the web page becomes a second tab.
        if (url.isEmpty()) {
            dropShadow.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            dropShadow.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            String urlStr = url;
            Bundle webViewArgs = new Bundle();
            webViewArgs.putString("url", urlStr);
            Fragment page2 = new WebViewFragment();
            page2.setArguments(webViewArgs);
            fragments.add(page2);
        }

        MedicinePagerAdapter adapter =
                new MedicinePagerAdapter(getSupportFragmentManager(),
                        fragments);
        viewPager.setAdapter(adapter);

        // The tabs take their count from the pager adapter set above.
        tabLayout.setupWithViewPager(viewPager);
        TraceMachine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current one in the shared ApplicationValues each time it
        // comes to the front.
        ApplicationValues.mainActivityName = EpharmaActivity.class.getName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the New Relic application state monitor told of this activity starting and
        // stopping.
        ApplicationStateMonitor.getInstance().activityStarted();
    }


    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }


}
