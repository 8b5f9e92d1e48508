/*
 * Drives the prescription summary wizard under Robolectric, either step by step from the "sum up"
 * button or by opening one step over a prescription already placed in the static SummaryState.
 * Each test starts a local back end and seeds consultation 9403 both there and in the local
 * consultation database. It also seeds one lab-test template and resets SummaryState's Rx and
 * flags. The private helpers are composed throughout: laidOut idles the main looper so
 * RecyclerView rows exist, and tapRow and addMedicine rely on it. pick and next consume the
 * activities a step starts through AppHost.next, in the order the step started them. waitFor polls
 * asynchronous outcomes such as the back end's state and the template list.
 */
package com.quatevio.doctors.summary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.state.SummaryState;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.chat.screens.GetPaidActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.data.remote.firebase.FirebaseSummaryDatabaseHelper;
import com.quatevio.doctors.summary.objects.Rx;
import com.quatevio.doctors.summary.objects.RxDiagnosis;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.quatevio.doctors.summary.objects.RxMedicine;

import host.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * On the local back end: the summary wizard opened by "sum up" sends one prescription
 * message, a reviewed prescription is kept as a template that the wizard then lists, the diagnosis
 * picker's custom entry comes back to the diagnosis step, and a diagnosis step left empty is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SummaryWizardTest {

    /**
     * Started fresh in each setUp and stopped in tearDown; tests read its JSON state through
     * AppHost.state to see what the app sent.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        // The back end must be running before addConsultation is called on it a few lines below.
        backend = AppHost.startBackend();
        // The current doctor is static app state and is set again before every test, because
        // theTemplateListScrolledToItsEndLoadsTheNextPage switches it to 102.
        ApplicationValues.currentDoctor.setId("101");
        // a consultation of its own: the app's databases outlive a test
        JsonObject held = new JsonObject();
        // The server-side copy of 9403 names patient 501 and doctor 101, the same doctor set on
        // the line above.
        held.addProperty("consultationId", "9403");
        held.addProperty("patient", "501");
        held.addProperty("doctor", "101");
        held.addProperty("topic", "General Physician");
        backend.addConsultation(held);
        // The local copy uses the same id, so GetPaidActivity opened with the extra consultationId
        // "9403" and reviewOfATallPatient can both find it.
        Consultation consultation = new Consultation();
        consultation.setConsultationId("9403");
        consultation.setPatient("501");
        consultation.setTopic("General Physician");
        consultation.setName("Ravi Kumar");
        consultation.setCreatedAt("2026-12-15T08:30:00.000Z");
        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
        // a lab test among the synced templates: the lab-test picker offers only those
        com.quatevio.doctors.app.ormlight.TemplateDatabaseManager.init(AppHost.app());
        com.quatevio.doctors.app.objects.Template labTest = new com.quatevio.doctors.app.objects.Template();
        labTest.setId("lab-cbc");
        labTest.setTab("Tests");
        labTest.setContent("Complete blood count");
        labTest.setArchived("0");
        com.quatevio.doctors.app.ormlight.TemplateDatabaseManager.getInstance().bulkInsertTemplate(Arrays.asList(labTest));
        // SummaryState is static and outlives a test, so the Rx, the draft flag and the dirty flag
        // are reset here; otherwise one test's prescription would carry into the next.
        SummaryState.setRx(new Rx());
        SummaryState.isDraft = false;
        SummaryState.dirty = false;
    }

    @After
    public void tearDown() {
        if (backend != null) AppHost.stopBackend(backend);
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and then running the main looper's pending tasks, so
     * it waits about 5 s of real time at most. The final assert fails the test if the condition is
     * still false after that.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Every medicine built here is a tablet, 1-0-1 for 5 days, taken after food; only the brand
     * and generic names vary.
     */
    private static RxMedicine medicine(String name, String generic) {
        RxMedicine medicine = new RxMedicine();
        medicine.setName(name);
        medicine.setGenericName(generic);
        medicine.setMedicineForm("Tablet");
        medicine.setDosage("1-0-1");
        medicine.setDurationNum("5");
        medicine.setDurationUnit("Days");
        medicine.setAfter(true);
        return medicine;
    }

    /** The prescription as the diagnosis, medicine, lab-test and follow-up steps leave it. */
    private static void enterPrescription() {
        // Writes straight into SummaryState's Rx rather than through the steps' screens. The tests
        // that open a single step or the review depend on this.
        RxDiagnosis diagnosis = new RxDiagnosis();
        diagnosis.setTitle("Viral fever");
        diagnosis.setDescription("Fever and sore throat for two days");
        SummaryState.getRx().setRxDiagnosis(diagnosis);
        SummaryState.getRx().setRxMedicines(new ArrayList<>(Arrays.asList(medicine("Calpol", "Paracetamol"), medicine("Azithral", "Azithromycin"))));
        RxLabTest test = new RxLabTest();
        test.setName("Complete blood count");
        SummaryState.getRx().setRxLabTests(new ArrayList<>(Arrays.asList(test)));
        RxFollowUpAdvice followUp = new RxFollowUpAdvice();
        followUp.setFollowUp("3 Days");
        followUp.setAdvice("Drink plenty of fluids and rest.");
        SummaryState.getRx().setRxFollowUpAdvice(followUp);
    }

    /** Picks the custom "Add ..." entry of the type-ahead opened by the step for the typed text. */
    private static void pick(Activity step, String text) throws Exception {
        // The intent taken here is passed back to receiveResult below, so the step gets the result
        // for the request it actually started.
        Intent intent = AppHost.next(AutoSuggestionActivity.class.getName());
        Activity picker = AppHost.open(intent);
        assertEquals("Search", picker.getTitle().toString());
        RecyclerView results = picker.findViewById(R.id.search_results);
        // typed again until the row the doctor taps is shown (the picker builds its index in the background)
        waitFor(() -> {
            ((EditText) picker.findViewById(R.id.search_query)).setText("");
            ((EditText) picker.findViewById(R.id.search_query)).setText(text);
            // The query is cleared and typed again on every poll, so the search runs again once
            // the index is ready. The loop stops only when row 0 exists and its name view is
            // shown.
            RecyclerView.ViewHolder row = laidOut(results).findViewHolderForAdapterPosition(0);
            return row != null && row.itemView.findViewById(R.id.txtVw_name).isShown();
        });
        // Row 0 is the custom "Add ..." entry for the typed text, as
        // theDiagnosisPickersCustomEntryComesBackToTheDiagnosisStep checks.
        AppHost.tap(results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtVw_name));
        // Robolectric does not return the picker's result to the step by itself. receiveResult
        // hands over the picker's result intent with RESULT_OK, and the idle after it runs
        // whatever the step posts in response.
        shadowOf(step).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * list and view are resource ids and row is an adapter position. If the row has not been laid
     * out, findViewHolderForAdapterPosition gives null and the tap fails with a
     * NullPointerException.
     */
    private static void tapRow(Activity screen, int list, int row, int view) {
        RecyclerView rows = screen.findViewById(list);
        AppHost.tap(laidOut(rows).findViewHolderForAdapterPosition(row).itemView.findViewById(view));
    }

    /**
     * Taps the step's Next and opens the activity it started, which must be the given step class.
     */
    private static Activity next(Activity screen, Class<?> step) throws Exception {
        AppHost.tap(screen.findViewById(R.id.next_layout));
        return AppHost.open(AppHost.next(step.getName()));
    }

    /**
     * Row 0 of the medicine list is the "Add Medicine" element. The editor is the fragment placed
     * in R.id.container, and the idle after Done lets the editor close and the list update.
     */
    private static void addMedicine(AppCompatActivity screen, String name, String generic) {
        tapRow(screen, R.id.medicine_rv, 0, R.id.add_element_layout);
        View editor = screen.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        ((EditText) editor.findViewById(R.id.medicine_name_input)).setText(name);
        ((EditText) editor.findViewById(R.id.medicine_generic_name_input)).setText(generic);
        ((EditText) editor.findViewById(R.id.duration_num_input)).setText("5");
        ((CheckBox) editor.findViewById(R.id.after)).setChecked(true);
        AppHost.tap(editor.findViewById(R.id.done));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sumUpWalksTheWizardAndTheReviewSendsOnePrescriptionMessage() throws Exception {
        // the medicine forms the remote configuration offers
        AppHost.app().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString("COMMON_EXPERIMENTS",
                "{\"MEDICINE_FORMS\":{\"forms\":[{\"doc_count\":10,\"key\":\"TABLET\"},{\"doc_count\":4,\"key\":\"SYRUP\"}]}}").commit();
        // The preference was written with commit, which writes synchronously, so the forms JSON is
        // already stored when activate runs.
        ApplicationValues.remoteConfig.activate();

        Activity getPaid = AppHost.open(new Intent().setClassName(AppHost.app(), GetPaidActivity.class.getName())
                .putExtra("consultationId", "9403"));
        AppHost.tap(getPaid.findViewById(R.id.sumup));
        Activity templates = AppHost.open(AppHost.next(SummaryActivity.class.getName()));
        // Tapping "sum up" leaves SummaryState marked as a draft for the consultation id passed to
        // GetPaidActivity.
        assertTrue(SummaryState.isDraft);
        assertEquals("9403", SummaryState.consultationId);
        // Row 0 of the template list is the card that starts a new summary, not a saved template.
        tapRow(templates, R.id.summary_rv, 0, R.id.add_new_summary_card);

        Activity diagnosis = AppHost.open(AppHost.next(DiagnosisActivity.class.getName()));
        AppHost.tap(diagnosis.findViewById(R.id.add_diagnosis_card));
        pick(diagnosis, "Viral fever");
        ((EditText) diagnosis.findViewById(R.id.diagnosis_description_input)).setText("Fever and sore throat for two days");
        AppHost.tap(diagnosis.findViewById(R.id.done));
        AppHost.tap(diagnosis.findViewById(R.id.next_layout));
        // a draft asks whether the condition is chronic
        Dialog chronic = ShadowDialog.getLatestDialog();
        // The answer "no" must be chosen before confirm; only then does the wizard go on to the
        // medicine step.
        AppHost.tap(chronic.findViewById(R.id.no));
        AppHost.tap(chronic.findViewById(R.id.confirm));

        AppCompatActivity medicines = (AppCompatActivity) AppHost.open(AppHost.next(MedicineActivity.class.getName()));
        addMedicine(medicines, "Calpol", "Paracetamol");
        addMedicine(medicines, "Azithral", "Azithromycin");

        Activity labTests = next(medicines, LabTestActivity.class);
        tapRow(labTests, R.id.lab_test_rv, 0, R.id.add_element_layout);
        pick(labTests, "Complete blood count");
        // After the pick, the chosen test sits in row 1 below the add element in row 0, and its
        // Done button commits it.
        tapRow(labTests, R.id.lab_test_rv, 1, R.id.done);

        Activity surgeries = next(labTests, SurgeryActivity.class);
        Activity followUp = next(surgeries, FollowUpAdviceActivity.class);
        // Row 1 holds the follow-up spinner, and the final check expects "3 Days" in what is sent.
        // The advice picked afterwards lands in row 2, below the add element in row 0.
        RecyclerView rows = laidOut(followUp.findViewById(R.id.follow_up_advice_rv));
        ((Spinner) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.follow_up_input)).setSelection(1);
        tapRow(followUp, R.id.follow_up_advice_rv, 1, R.id.done);
        tapRow(followUp, R.id.follow_up_advice_rv, 0, R.id.add_element_layout);
        pick(followUp, "Drink plenty of fluids and rest.");
        tapRow(followUp, R.id.follow_up_advice_rv, 2, R.id.done);

        Activity review = next(followUp, SummaryReviewActivity.class);
        AppHost.tap(review.findViewById(R.id.send_summary_layout));
        // Sending is asynchronous, so the back end's state is polled until a SUMMARY message
        // carries every value entered in the steps.
        waitFor(() -> {
            String state = AppHost.state(backend);
            return state.contains("\"type\":\"SUMMARY\"") && state.contains("Viral fever") && state.contains("Calpol")
                    && state.contains("Azithral") && state.contains("Complete blood count") && state.contains("3 Days")
                    && state.contains("Drink plenty of fluids");
        });
    }

    @Test
    public void aReviewedPrescriptionIsKeptAsATemplateThatTheWizardLists() throws Exception {
        enterPrescription();
        AppCompatActivity review = (AppCompatActivity) AppHost.open(new Intent(AppHost.app(), SummaryReviewActivity.class));
        AppHost.tap(review.findViewById(R.id.send_summary_layout));
        // Sending from the review first shows the options dialog; its save opens a second dialog
        // that asks for the template name.
        DialogFragment options = (DialogFragment) review.getSupportFragmentManager().findFragmentByTag("SummaryOptionDialog");
        AppHost.tap(options.requireView().findViewById(R.id.save));
        DialogFragment save = (DialogFragment) review.getSupportFragmentManager().findFragmentByTag("SaveSummaryDialog");
        // Saved first with the name empty, to check that the name field shows an error.
        AppHost.tap(save.requireView().findViewById(R.id.save));
        // no name: refused
        assertEquals("Please give a summary name", String.valueOf(((EditText) save.requireView().findViewById(R.id.name)).getError()));
        ((EditText) save.requireView().findViewById(R.id.name)).setText("Fever basic");
        AppHost.tap(save.requireView().findViewById(R.id.save));
        assertTrue(review.isFinishing());

        Activity list = AppHost.open(new Intent(AppHost.app(), SummaryActivity.class));
        RecyclerView rows = list.findViewById(R.id.summary_rv);
        // The add-new card is always row 0, so any saved template makes the count larger than 1.
        waitFor(() -> rows.getAdapter().getItemCount() > 1);
        assertTrue(text(laidOut(rows).findViewHolderForAdapterPosition(1).itemView).contains("Fever basic"));
    }

    @Test
    public void theTemplateListScrolledToItsEndLoadsTheNextPage() throws Exception {
        // more saved templates than a page (10), of a doctor of its own: the template store outlives a test
        ApplicationValues.currentDoctor.setId("102");
        // Frequencies run from 99 for "Often used 1" down to 85 for "Often used 15". Each template
        // is stored under its label, so all 15 labels are distinct.
        for (int i = 1; i <= 15; i++) {
            Rx saved = new Rx();
            saved.setLabel("Often used " + i);
            saved.setFrequency(100 - i);
            FirebaseSummaryDatabaseHelper.getInstance().writeObjectToDb(saved, saved.getLabel());
        }
        Activity getPaid = AppHost.open(new Intent().setClassName(AppHost.app(), GetPaidActivity.class.getName())
                .putExtra("consultationId", "9403"));
        AppHost.tap(getPaid.findViewById(R.id.sumup));
        RecyclerView rows = AppHost.open(AppHost.next(SummaryActivity.class.getName())).findViewById(R.id.summary_rv);
        // The count is 1 + 10 + 1 = 12: the add card in row 0, ten templates in rows 1 to 10, and
        // the load-more row at 11.
        assertEquals(12, laidOut(rows).getAdapter().getItemCount());   // the add card, a page, the load-more row
        // Reaching row 11 shows the load-more row. laidOut then idles so the next page is added,
        // after which row 15 exists. That row holds "Often used 15", the fifteenth and
        // lowest-frequency template.
        rows.scrollToPosition(11);   // the doctor scrolls to the end
        laidOut(rows).scrollToPosition(15);
        assertTrue(text(laidOut(rows).findViewHolderForAdapterPosition(15).itemView).contains("Often used 15"));
    }

    @Test
    public void theDiagnosisPickersCustomEntryComesBackToTheDiagnosisStep() throws Exception {
        Activity diagnosis = AppHost.open(new Intent(AppHost.app(), DiagnosisActivity.class));
        AppHost.tap(diagnosis.findViewById(R.id.add_diagnosis_card));
        Intent pick = AppHost.next(AutoSuggestionActivity.class.getName());
        // The diagnosis step starts the picker with type 1; the lab-test step uses type 5, as
        // checked further down.
        assertEquals(1, pick.getIntExtra("type", -1));
        Activity picker = AppHost.open(pick);
        ((EditText) picker.findViewById(R.id.search_query)).setText("Viral fever");
        RecyclerView results = picker.findViewById(R.id.search_results);
        waitFor(() -> laidOut(results).findViewHolderForAdapterPosition(0) != null);
        // text joins every TextView under the row, so this checks the row's whole visible text,
        // not only the name view.
        assertEquals("Add \"Viral fever\"", text(results.findViewHolderForAdapterPosition(0).itemView));
        AppHost.tap(results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtVw_name));
        assertTrue(picker.isFinishing());

        // Hands the finished picker's result to the diagnosis step, just as pick does.
        shadowOf(diagnosis).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Viral fever", ((EditText) diagnosis.findViewById(R.id.diagnosis_title)).getText().toString());
    }

    @Test
    public void theDiagnosisStepLeftEmptyIsRefused() throws Exception {
        Activity diagnosis = AppHost.open(new Intent(AppHost.app(), DiagnosisActivity.class));
        AppHost.tap(diagnosis.findViewById(R.id.next_layout));
        assertEquals("Please enter diagnosis to continue", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough, so the step is also checked to stay open and to start no
        // next activity.
        assertFalse(diagnosis.isFinishing());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /** Taps the shown item with this title in the popup menu opened last, as the list passes a tap on a row. */
    private static void tapMenuItem(String title) {
        // The popup opened last shows its items in a ListView; the overflow menu and the card's
        // context menu both open one.
        ListView items = (ListView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        View item = AppHost.byWord(items, title);
        // A zero-sized item was never laid out, so tapping it would not match anything the doctor
        // could see.
        assertTrue(title + " has no size", item.getWidth() > 0 && item.getHeight() > 0);
        int row = items.getPositionForView(item);
        // performItemClick goes through the list's item-click listener, the same path a real tap
        // on the row takes.
        items.performItemClick(item, row, items.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The review of the sum-up for 9403, whose patient is 170.5 cm tall and weighs 62 kg. */
    private static AppCompatActivity reviewOfATallPatient() throws Exception {
        // Reads back the local copy seeded in setUp, changes its height and weight, and stores it
        // again before "sum up" reads it.
        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9403");
        consultation.setPatientHeight("170.5");
        consultation.setLocalWeight("62");
        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
        Activity getPaid = AppHost.open(new Intent().setClassName(AppHost.app(), GetPaidActivity.class.getName())
                .putExtra("consultationId", "9403"));
        AppHost.tap(getPaid.findViewById(R.id.sumup));
        // Opening the template list after "sum up" leaves SummaryState set up as a draft for 9403
        // before the review opens.
        AppHost.open(AppHost.next(SummaryActivity.class.getName()));
        enterPrescription();
        return (AppCompatActivity) AppHost.open(new Intent(AppHost.app(), SummaryReviewActivity.class));
    }

    @Test
    public void aDecimalHeightTypedInThePatientDetailsIsRefused() throws Exception {
        // Review -> Enter patient details: a height of "170.5" is refused with a toast and the details stay open
        AppCompatActivity review = reviewOfATallPatient();
        ArrayList<View> more = new ArrayList<>();   // the toolbar's overflow button
        // The toolbar's overflow button has no text, so it is found through its content
        // description.
        review.getWindow().getDecorView().findViewsWithText(more, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        AppHost.tap(more.get(0));
        tapMenuItem("Enter patient details");
        DialogFragment details = (DialogFragment) review.getSupportFragmentManager().findFragmentByTag("PatientDetailsPaper");
        ((EditText) details.requireView().findViewById(R.id.years)).setText("30");
        ((EditText) details.requireView().findViewById(R.id.height)).setText("170.5");
        AppHost.tap(details.requireView().findViewById(R.id.save));
        assertEquals("Please enter a valid height", ShadowToast.getTextOfLatestToast());
        assertTrue(details.getDialog().isShowing());
    }

    @Test
    public void aDecimalHeightOfTheConsultationIsSentWithThePrescription() throws Exception {
        // the prescription sent for a patient 170.5 cm tall carries the height, with the LMP after it
        AppCompatActivity review = reviewOfATallPatient();
        AppHost.tap(review.findViewById(R.id.send_summary_layout));
        // The quotes are escaped because this JSON sits as a string inside the back end's state.
        // The match needs 170.5 as a bare number, with patient_LMP as the next key.
        waitFor(() -> AppHost.state(backend).contains("\\\"patient_height\\\":170.5,\\\"patient_LMP\\\""));
    }

    @Test
    public void aDiagnosisRemovedFromItsCardIsNotCarriedOn() throws Exception {
        // after Remove -> Yes on the diagnosis card, Next asks for a diagnosis instead of going on to the medicines
        enterPrescription();
        Activity diagnosis = AppHost.open(new Intent(AppHost.app(), DiagnosisActivity.class));
        AppHost.tap(diagnosis.findViewById(R.id.context_menu_icon));
        tapMenuItem("Remove");
        // The confirmation dialog is the latest dialog, and its "Yes" is found by its word in the
        // dialog's view tree.
        AppHost.tap(AppHost.byWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes"));
        AppHost.tap(diagnosis.findViewById(R.id.next_layout));
        assertEquals("Please enter diagnosis to continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void aFreeTextFollowUpIsKeptWhenItsEditIsDone() throws Exception {
        // a follow-up that is no preset ("10 Days") is kept through its edit -> Done, and Next goes on
        enterPrescription();
        SummaryState.getRx().getRxFollowUpAdvice().setFollowUp("10 Days");
        Activity followUp = AppHost.open(new Intent(AppHost.app(), FollowUpAdviceActivity.class));
        // Row 1 is the follow-up row; Edit and then Done, with nothing changed in between, must
        // keep the free text.
        tapRow(followUp, R.id.follow_up_advice_rv, 1, R.id.edit);
        tapRow(followUp, R.id.follow_up_advice_rv, 1, R.id.done);
        next(followUp, SummaryReviewActivity.class);
        assertEquals("10 Days", SummaryState.getRx().getRxFollowUpAdvice().getFollowUp());
    }

    @Test
    public void anEmptyLabTestNameOpensAnEmptySearchWhosePickLeavesTheOtherTestInvalid() throws Exception {
        // two tests that are no templates: the first's name, emptied and tapped, opens an empty search; the
        // result picked for it does not make the second valid when that is done, so Next is refused
        RxLabTest thyroid = new RxLabTest();
        thyroid.setName("Thyroid panel");
        RxLabTest lipid = new RxLabTest();
        lipid.setName("Lipid panel");
        SummaryState.getRx().setRxLabTests(new ArrayList<>(Arrays.asList(thyroid, lipid)));
        Activity labTests = AppHost.open(new Intent(AppHost.app(), LabTestActivity.class));
        // Both tests are put in edit mode. They sit in rows 1 and 2 because row 0 is the add
        // element.
        tapRow(labTests, R.id.lab_test_rv, 1, R.id.edit);
        tapRow(labTests, R.id.lab_test_rv, 2, R.id.edit);
        RecyclerView rows = laidOut(labTests.findViewById(R.id.lab_test_rv));
        ((EditText) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).setText("");
        tapRow(labTests, R.id.lab_test_rv, 1, R.id.name);
        // Peeking leaves the intent in place, so pick can still take it through AppHost.next and
        // return a result to this step.
        Intent search = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(5, search.getIntExtra("type", -1));
        assertEquals("", search.getStringExtra("search_string"));
        pick(labTests, "Complete blood count");
        tapRow(labTests, R.id.lab_test_rv, 2, R.id.done);
        tapRow(labTests, R.id.lab_test_rv, 1, R.id.done);
        AppHost.tap(labTests.findViewById(R.id.next_layout));
        assertEquals("Please correct the invalid lab tests", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /** The list once the screen has drawn its rows. */
    static RecyclerView laidOut(RecyclerView list) {
        // Runs the main looper's pending tasks, which include layout, so view holders for visible
        // rows exist when the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Walks the view tree depth first and joins the text of every TextView in child order; a view
     * that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static String text(android.view.View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all.append(text(group.getChildAt(i)));
        }
        return all.toString();
    }
}
