/*
 * Checks that tapping a stored summary or prescription row in the chat opens
 * ViewPrescriptionActivity with the patient, medicines, lab tests and notes taken from the
 * message's meta JSON. Each test goes through the private helper view, which syncs, stores a
 * message built by MessageFactory for consultation 9001, opens that chat with helpers shared from
 * ChatMessagesActivityTest, taps the row's view-summary button and opens the activity the tap
 * started. The assertions then read the viewer's binding fields directly. A local back end is
 * started and signed into before each test and stopped after it.
 */
package com.quatevio.doctors.chat.screens;

import static com.quatevio.doctors.chat.screens.ChatMessagesActivityTest.openChat;
import static com.quatevio.doctors.chat.screens.ChatMessagesActivityTest.position;
import static com.quatevio.doctors.chat.screens.ChatMessagesActivityTest.row;
import static com.quatevio.doctors.chat.screens.ChatMessagesActivityTest.sync;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.messages.MessageFactory;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.summary.objects.RxMedicine;

import host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sent summary (with the content meta a quick prescription sends) is tapped in the chat and opens with its patient, medicine, lab test and notes; long notes are cut to 40
 * characters until Read More.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPrescriptionActivityTest {

    /**
     * Longer than 40 characters, so the collapsed text (its first 40 characters) and the expanded
     * text differ, and the Read More toggle has something to show.
     */
    private static final String NOTES = "Fever for three days with body ache; no rash, no cough.";

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own local back end, started before signing in; the @After method
        // stops it even when an assertion fails.
        backend = AppHost.startBackend();
        AppHost.signIn();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend(backend);
    }

    /** A sent prescription opens in the viewer with its notes. */
    @Test
    public void showsThePrescriptionWithItsNotes() throws Exception {
        // The arrays under prescriptionJson.prescription and labTestJson.labs are stored as JSON
        // strings (toString), not nested arrays, so the viewer has to parse a second time;
        // diagnosisJson.description supplies the notes.
        JSONObject meta = new JSONObject()
                .put("patient_name", "Asha").put("patient_age", "34").put("patient_sex", "FEMALE")
                .put("diagnosisJson", new JSONObject().put("title", "Viral fever").put("description", NOTES))
                .put("prescriptionJson", new JSONObject().put("prescriptionTime", "2026-12-16 10:00")
                        .put("prescription", new JSONArray().put(new JSONObject().put("medicineName", "Paracetamol")
                                .put("medicineStrength", "650 mg").put("medicineDosagePattern", "1-0-1")).toString()))
                .put("labTestJson", new JSONObject().put("labs", new JSONArray().put(new JSONObject().put("testName", "CBC")).toString()));
        // The content string is also how position() finds the row in the chat list, so it must
        // match the stored message exactly.
        ViewPrescriptionActivity activity = view(Message.Type.SUMMARY, "DIAGNOSIS\nViral fever", meta);

        assertEquals("Asha", activity.binding.patientName.getText().toString());
        // Age and sex are shown joined by a comma and a space: "34" and "FEMALE" give "34,
        // FEMALE".
        assertEquals("34, FEMALE", activity.binding.patientAgeSex.getText().toString());
        assertEquals("Viral fever", activity.binding.diagnosis.getText().toString());
        // One medicine and one lab test in the meta give exactly one child view in each list.
        assertEquals(1, activity.binding.medicineList.getChildCount());
        assertEquals(1, activity.binding.labsList.getChildCount());
        assertEquals(NOTES.substring(0, 40), activity.binding.txtSummaryDescription.getText().toString());

        // Tapping the toggle swaps the 40-character cut for the full notes and relabels the toggle
        // "Read Less".
        AppHost.tap(activity.binding.txtSummaryDescMore);
        assertEquals(NOTES, activity.binding.txtSummaryDescription.getText().toString());
        assertEquals("Read Less", activity.binding.txtSummaryDescMore.getText().toString());
    }

    /** The PRESCRIPTION row of a quick prescription opens with its medicine (the meta as EpharmaActivity writes it). */
    @Test
    public void showsTheMedicineOfAPrescriptionRow() throws Exception {
        RxMedicine medicine = new RxMedicine();
        medicine.setName("Paracetamol");
        medicine.setStrength("650 mg");
        // This meta has no prescriptionJson: the medicine array string sits under a top-level
        // "prescription" key, which the viewer must read as well.
        JSONObject meta = new JSONObject().put("patient_name", "Asha")
                .put("prescription", new JSONArray().put(medicine.toJson(1)).toString());
        ViewPrescriptionActivity activity = view(Message.Type.PRESCRIPTION, "Rx\nParacetamol", meta);
        // The single medicine row reads "1. " followed by name and strength separated by a space.
        assertEquals("1. Paracetamol 650 mg", ((TextView) activity.binding.medicineList.getChildAt(0)).getText().toString());
    }

    /** Stored as the quick prescription stores what it sends, then tapped in the chat. */
    private static ViewPrescriptionActivity view(Message.Type type, String content, JSONObject meta) throws Exception {
        // The lookup below relies on this sync having stored consultation 9001; a null result
        // would fail at getLocalConsultationId.
        sync("0");
        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001");
        // Patient id 501, the content, the meta as a string, the server consultation id and the
        // local id as a string are passed in the order MessageFactory takes them.
        MessageDatabaseManager.getInstance().addMessage(MessageFactory.createMessage(consultation, type, "501",
                content, meta.toString(), "9001", String.valueOf(consultation.getLocalConsultationId())));
        ChatMessagesActivity chat = openChat("9001");
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        // position() finds the row by its content and row() returns its view, where the
        // view-summary button is tapped.
        AppHost.tap(row(list, position(chat, content)).findViewById(R.id.btn_view_summary));
        // AppHost.next expects ViewPrescriptionActivity to be the activity the tap started; open
        // then launches it so its binding can be read.
        return (ViewPrescriptionActivity) AppHost.open(AppHost.next(ViewPrescriptionActivity.class.getName()));
    }
}
