package com.quatevio.doctors.chat.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quatevio.doctors.app.objects.Doctor;
import com.quatevio.doctors.common.ApplicationValues;

import host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pending (moves to src/test/java/com/quatevio/doctors/chat/screens once the core cluster builds):
 * J26. A sent prescription (the content meta a quick prescription sends) opens with its patient,
 * medicine, lab test and notes; long notes are cut to 40 characters until Read More.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPrescriptionActivityTest {

    private static final String NOTES = "Fever for three days with body ache; no rash, no cough.";

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        Doctor doctor = new Doctor();
        doctor.setId("101");
        doctor.setName("Dr. Rao");
        doctor.setQualification("MBBS");
        ApplicationValues.currentDoctor = doctor;
    }

    /** J26: a sent prescription opens in the viewer with its notes. */
    @Test
    public void showsThePrescriptionWithItsNotes() throws Exception {
        JSONObject meta = new JSONObject()
                .put("patient_name", "Asha").put("patient_age", "34").put("patient_sex", "FEMALE")
                .put("diagnosisJson", new JSONObject().put("title", "Viral fever").put("description", NOTES))
                .put("prescriptionJson", new JSONObject().put("prescriptionTime", "2026-12-16 10:00")
                        .put("prescription", new JSONArray().put(new JSONObject().put("medicineName", "Paracetamol")
                                .put("medicineStrength", "650 mg").put("medicineDosagePattern", "1-0-1")).toString()))
                .put("labTestJson", new JSONObject().put("labs", new JSONArray().put(new JSONObject().put("testName", "CBC")).toString()));
        Intent intent = new Intent(AppHost.app(), ViewPrescriptionActivity.class).putExtra("contentMeta", meta.toString());
        ViewPrescriptionActivity activity = (ViewPrescriptionActivity) AppHost.open(intent);

        assertEquals("Asha", activity.binding.patientName.getText().toString());
        assertEquals("34, FEMALE", activity.binding.patientAgeSex.getText().toString());
        assertEquals("Viral fever", activity.binding.diagnosis.getText().toString());
        assertEquals(1, activity.binding.medicineList.getChildCount());
        assertEquals(1, activity.binding.labsList.getChildCount());
        assertEquals(NOTES.substring(0, 40), activity.binding.txtSummaryDescription.getText().toString());

        activity.binding.txtSummaryDescMore.performClick();
        assertEquals(NOTES, activity.binding.txtSummaryDescription.getText().toString());
        assertEquals("Read Less", activity.binding.txtSummaryDescMore.getText().toString());
    }
}
