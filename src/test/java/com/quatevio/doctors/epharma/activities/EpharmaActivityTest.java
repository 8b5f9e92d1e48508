package com.quatevio.doctors.epharma.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.chat.screens.ChatMessagesActivityTest;
import com.quatevio.doctors.epharma.objects.PatientDetails;
import com.quatevio.doctors.summary.activities.AutoSuggestionActivity;
import com.quatevio.doctors.summary.objects.RxMedicine;

import app.viewholders.RxMedicineEditViewHolder;

import fragments.PrescriptionFragment;
import host.AppHost;
import host.Wait;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Against the local back end, reached from the chat menu of a "Prescription Validation"
 * consultation. The prescription page's patient form is saved, a lab test comes back from the
 * picker and a medicine from the search, and send posts the prescription and the summary.
 */
@RunWith(RobolectricTestRunner.class)
public class EpharmaActivityTest {

    private LocalBackend backend;
    private EpharmaActivity quick;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.signIn();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend(backend);
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Entry: the chat menu of a "Prescription Validation" consultation opens the quick
     * prescription for it; back in the chat, which it covered, its PRESCRIPTION and SUMMARY show.
     */
    @Test
    public void theQuickPrescriptionFromTheChatMenuShowsInTheChat() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("consultationId", "9003");
        order.addProperty("patient", "502");
        order.addProperty("doctor", "101");
        order.addProperty("topic", "Prescription Validation");
        backend.addConsultation(order);
        ChatMessagesActivityTest.sync("0");
        Intent open = new Intent(AppHost.app(), ChatMessagesActivity.class).putExtra("patientId", "502")
                .putExtra("consultationId", "9003").putExtra("localConsultationId",
                        String.valueOf(ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9003").getLocalConsultationId()));
        ActivityController<ChatMessagesActivity> controller = Robolectric.buildActivity(ChatMessagesActivity.class, open).setup();
        ChatMessagesActivity chat = controller.get();
        AppHost.tap(chat.findViewById(R.id.btn_chat_menu));
        RecyclerView menu = chat.findViewById(R.id.rv_chat_menu);
        AppHost.tap(row(menu, 2).findViewById(R.id.menu_option));
        Intent intent = AppHost.next(EpharmaActivity.class.getName());
        assertEquals("9003", intent.getStringExtra("consultationId"));
        assertEquals("502", intent.getStringExtra("patientId"));
        assertEquals("Meera Shah", intent.getStringExtra("patient_name"));

        controller.pause().stop();
        EpharmaActivity page = send(intent);
        // both sends answered (and told) while the chat was covered
        Wait.until(() -> sent("9003", Message.Type.PRESCRIPTION) && sent("9003", Message.Type.SUMMARY));
        controller.restart();
        shadowOf(chat).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        controller.resume();
        assertTrue(shows(chat, Message.Type.PRESCRIPTION) && shows(chat, Message.Type.SUMMARY));
    }

    private static boolean sent(String consultationId, Message.Type type) {
        for (Message message : MessageDatabaseManager.getInstance().getMessagesForConsultationId(consultationId).values()) {
            if (message.getType() == type && message.getStatus() == Message.Status.SENT) return true;
        }
        return false;
    }

    private static boolean shows(ChatMessagesActivity chat, Message.Type type) {
        for (Message message : chat.messages) {
            if (message.getType() == type) return true;
        }
        return false;
    }

    /**
     * A quick prescription with a lab test and a medicine is sent; its PRESCRIPTION message
     * reaches the back end. The page is opened with the extras the chat menu passes, for a
     * consultation not on the device: without one, submitSummary stops before sending the
     * SUMMARY, as its code is written.
     */
    @Test
    public void aQuickPrescriptionReachesTheBackEnd() throws Exception {
        EpharmaActivity activity = send("9099");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("prescriptionSent"));
        Wait.until(() -> AppHost.state(backend).contains("Paracetamol"), () -> AppHost.state(backend));
        assertTrue(AppHost.state(backend).contains("\"PRESCRIPTION\""));
    }

    /**
     * For a consultation stored on the device: the SUMMARY message, with the lab test and the
     * medicine, reaches the back end too (the summary's save of the consultation and the worker
     * that marks it summarized once waited on each other here).
     */
    @Test
    public void theSummaryOfAStoredConsultationReachesTheBackEnd() throws Exception {
        Consultation consultation = new Consultation();
        consultation.setConsultationId("9098");
        consultation.setPatient("501");
        consultation.setTopic("Prescription Validation");
        consultation.setCreatedAt("2026-12-15T08:30:00.000Z");
        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
        send("9098");
        Wait.until(() -> summary("9098") != null, () -> AppHost.state(backend));
        assertTrue(summary("9098"), summary("9098").contains("CBC") && summary("9098").contains("Paracetamol"));
    }

    /** The SUMMARY message the back end holds for consultationId, as JSON text, or null. */
    private String summary(String consultationId) throws Exception {
        for (Map.Entry<String, JsonElement> message
                : JsonParser.parseString(AppHost.state(backend)).getAsJsonObject().getAsJsonObject("messages").entrySet()) {
            String text = message.getValue().toString();
            if (text.contains("\"SUMMARY\"") && text.contains("\"" + consultationId + "\"")) return text;
        }
        return null;
    }

    /** Fills the quick prescription for consultationId (patient form, lab test CBC, Paracetamol) and sends it. */
    private EpharmaActivity send(String consultationId) throws Exception {
        return send(new Intent(AppHost.app(), EpharmaActivity.class)
                .putExtra("consultationId", consultationId)
                .putExtra("patientId", "501")
                .putExtra("patient_name", "Asha")
                .putExtra("patient_age", "34")
                .putExtra("patient_sex", "FEMALE"));
    }

    /** Fills the quick prescription opened by intent and sends it. */
    private EpharmaActivity send(Intent intent) throws Exception {
        EpharmaActivity activity = (EpharmaActivity) AppHost.open(intent);
        PrescriptionFragment page = (PrescriptionFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) page.getView();

        PatientDetails details = new PatientDetails();
        details.setDiagnosis("Viral fever");
        details.setName("Asha");
        details.setAgeYears("34");
        details.setAgeMonths("0");
        details.setAge("34Years 0Months");
        details.setGender("FEMALE");
        page.savePatientDetails(details);

        // Nothing to send yet: no medicine and no lab test.
        assertFalse(((AppCompatButton) row(list, 3).findViewById(R.id.send_prescription)).isEnabled());

        AppHost.tap(row(list, 1).findViewById(R.id.add_labs_layout));
        Intent picker = AppHost.next(LabTestSelectActivity.class.getName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedLabTests", new ArrayList<>(Arrays.asList("CBC"))));

        AppHost.tap(row(list, 2).findViewById(R.id.add_element_layout));
        Intent search = AppHost.next(AutoSuggestionActivity.class.getName());
        RxMedicine medicine = new RxMedicine();
        medicine.setName("Paracetamol");
        medicine.setStrength("650 mg");
        medicine.setDosage("1-0-1");
        medicine.setDurationNum("5");
        medicine.setDurationUnit("Days");
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("medicine", medicine));

        // The new medicine opens as an edit form; the send row stays off until it is done.
        assertFalse(((AppCompatButton) row(list, 4).findViewById(R.id.send_prescription)).isEnabled());
        page.saveMedicine(3, medicine);
        AppCompatButton send = row(list, 4).findViewById(R.id.send_prescription);
        assertTrue(send.isEnabled());
        AppHost.tap(send);
        return activity;
    }

    /** The row at position, once the doctor has scrolled the list to it. */
    private static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the quick prescription for a consultation not on the device and saves its patient form as typed. */
    private RecyclerView openWithPatient(String years, String months) throws Exception {
        quick = (EpharmaActivity) AppHost.open(new Intent(AppHost.app(), EpharmaActivity.class).putExtra("consultationId", "9099")
                .putExtra("patientId", "501").putExtra("patient_name", "Asha").putExtra("patient_sex", "FEMALE"));
        RecyclerView list = (RecyclerView) quick.getSupportFragmentManager().getFragments().get(0).getView();
        View patient = shown(list, 0);
        ((EditText) patient.findViewById(R.id.diagnosis_input)).setText("Viral fever");
        ((EditText) patient.findViewById(R.id.age_years_input)).setText(years);
        ((EditText) patient.findViewById(R.id.age_months_input)).setText(months);
        AppHost.tap(patient.findViewById(R.id.save));
        return list;
    }

    /** Picks name from the medicine search (1-0-1 for 5 Days); it opens as an edit form. */
    private void addMedicine(RecyclerView list, String name) throws Exception {
        AppHost.tap(shown(list, 2).findViewById(R.id.add_element_layout));
        Intent search = AppHost.next(AutoSuggestionActivity.class.getName());
        RxMedicine medicine = new RxMedicine();
        medicine.setName(name);
        medicine.setDosage("1-0-1");
        medicine.setDurationNum("5");
        medicine.setDurationUnit("Days");
        shadowOf(quick).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("medicine", medicine));
    }

    /** A duration longer than a number can hold, or "00", is refused at Done and send stays off. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTooLongOrAllZeroDurationIsRefused() throws Exception {
        RecyclerView list = openWithPatient("34", "0");
        addMedicine(list, "Paracetamol");
        for (String duration : new String[]{"99999999999", "00"}) {
            ShadowToast.reset();
            ((EditText) shown(list, 3).findViewById(R.id.duration_num_input)).setText(duration);
            AppHost.tap(shown(list, 3).findViewById(R.id.done));
            assertTrue(duration + " was taken", String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Duration cannot be"));
            assertFalse(duration, shown(list, 4).findViewById(R.id.send_prescription).isEnabled());
        }
    }

    /** Of A, B (done) and C, removing A by its row's Remove leaves C an edit form and send off. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void removingAMedicineKeepsTheLaterRowsDoneMarks() throws Exception {
        RecyclerView list = openWithPatient("34", "0");
        for (String name : new String[]{"Paracetamol", "Cetirizine", "Azithromycin"}) addMedicine(list, name);
        AppHost.tap(shown(list, 4).findViewById(R.id.done));
        AppHost.tap(shown(list, 3).findViewById(R.id.context_menu_icon));
        // the row's menu opens in a window of its own; the doctor touches its "Remove"
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View menu = windows.get(windows.size() - 1);
        View remove = AppHost.byWord(menu, "Remove");
        int[] at = new int[2];
        remove.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            menu.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + remove.getWidth() / 2f, at[1] + remove.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown(list, 4);
        RecyclerView.ViewHolder c = list.findViewHolderForAdapterPosition(4);
        assertTrue(c + " is not an edit form", c instanceof RxMedicineEditViewHolder);
        assertEquals("Azithromycin", ((RxMedicineEditViewHolder) c).nameInput.getText().toString());
        assertFalse(shown(list, 5).findViewById(R.id.send_prescription).isEnabled());
    }

    /** Years "2" and months "3" typed in the patient form reach the back end as "2 Years 3 Months". */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theTypedAgeIsSentAsYearsAndMonths() throws Exception {
        RecyclerView list = openWithPatient("2", "3");
        addMedicine(list, "Paracetamol");
        AppHost.tap(shown(list, 3).findViewById(R.id.done));
        AppHost.tap(shown(list, 4).findViewById(R.id.send_prescription));
        Wait.until(() -> AppHost.state(backend).contains("Paracetamol"), () -> AppHost.state(backend));
        assertTrue(AppHost.state(backend), AppHost.state(backend).contains("patient_age\\\":\\\"2 Years 3 Months\\\""));
    }
}
