package com.quatevio.doctors.summary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.state.SummaryState;

import backend.LocalBackend;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.summary.objects.Rx;
import com.quatevio.doctors.summary.objects.RxMedicine;

import host.AppHost;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With the app's own configuration, a medicine typed in the plain editor joins the
 * prescription; where the MDM drug search is on, a medicine searched by part of its name in
 * the local back end, picked (its card shows its brand and pack) and given a dosage, comes back to the prescription; a missing dosage
 * or duration is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineActivityTest {

    private LocalBackend backend;
    private AppCompatActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        ApplicationValues.currentDoctor.setId("101");
        SummaryState.setRx(new Rx());
        SummaryState.isDraft = false;
    }

    @After
    public void tearDown() {
        if (backend != null) AppHost.stopBackend(backend);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    /** Opens the medicine step and taps "Add Medicine". */
    private void addMedicine() throws Exception {
        screen = (AppCompatActivity) AppHost.open(new Intent(AppHost.app(), MedicineActivity.class));
        RecyclerView list = screen.findViewById(R.id.medicine_rv);
        AppHost.tap(SummaryWizardTest.laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_element_layout));
    }

    @Test
    public void thePlainEditorAddsATypedMedicineWithTheAppsOwnConfiguration() throws Exception {
        addMedicine();
        View editor = screen.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the editor lays out and selects its first form
        ((EditText) editor.findViewById(R.id.medicine_name_input)).setText("Azee 500");
        ((EditText) editor.findViewById(R.id.medicine_generic_name_input)).setText("Azithromycin");
        ((Spinner) editor.findViewById(R.id.duration_spinner)).setSelection(3);
        ((EditText) editor.findViewById(R.id.duration_num_input)).setText("3");
        AppHost.tap(editor.findViewById(R.id.done));
        // the editor closes and the medicine's card joins the list
        RecyclerView list = screen.findViewById(R.id.medicine_rv);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name);
        assertTrue(name.isShown());
        assertEquals("TABLET Azee 500", name.getText().toString().trim());
    }

    /** With the MDM search on, taps "Add Medicine", searches "cal" and picks the first result; gives the editor. */
    private View pickSearchedMedicine() throws Exception {
        // the back end's remote configuration (with its medicine forms) switches the MDM drug search on for every doctor
        AppHost.serveTurnedOn(backend, "COMMON_EXPERIMENTS.MEDICINE_SEARCH_NEW.isRunning", "COMMON_EXPERIMENTS.MDM_ENABLED_FOR_ALL.isRunning");
        addMedicine();
        app.medicine.MDMSearchDialogFragment search = (app.medicine.MDMSearchDialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag(app.medicine.MDMSearchDialogFragment.TAG);
        search.binding.etSearchBox.setText("cal");
        RecyclerView results = search.binding.rvMedicineSearch;
        waitFor(() -> results.getAdapter().getItemCount() > 0 && results.findViewHolderForAdapterPosition(0) != null);
        AppHost.tap(results.findViewHolderForAdapterPosition(0).itemView);
        return screen.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
    }

    @Test
    public void searchedMedicineWithADosageJoinsThePrescription() throws Exception {
        View editor = pickSearchedMedicine();
        // the editor opens on the picked medicine's form among the served ones
        assertEquals("TABLET", ((Spinner) editor.findViewById(R.id.medicine_form_spinner)).getSelectedItem());
        // its card shows the brand and the pack (strength) the search served
        TextView brand = editor.findViewById(R.id.tvMedicineBrandName);
        assertTrue(brand.isShown());
        assertEquals("Calpol 500", brand.getText().toString());
        assertEquals("500 mg, pack of 15", ((TextView) editor.findViewById(R.id.tvMedicinePackText)).getText().toString());
        // the card's Edit shows the form
        AppHost.tap(AppHost.byWord(editor, "Edit"));
        assertTrue(editor.findViewById(R.id.medicine_form_spinner).isShown());
        ((Spinner) editor.findViewById(R.id.duration_spinner)).setSelection(3);
        ((EditText) editor.findViewById(R.id.duration_num_input)).setText("5");
        ((CheckBox) editor.findViewById(R.id.after)).setChecked(true);
        AppHost.tap(editor.findViewById(R.id.done));

        AppHost.tap(screen.findViewById(R.id.next_layout));
        AppHost.next(LabTestActivity.class.getName());
        RxMedicine medicine = SummaryState.getRx().getRxMedicines().get(0);
        assertEquals("Calpol", medicine.getName());
        assertEquals("Paracetamol", medicine.getGenericName());
        assertEquals("1-0-1", medicine.getDosage());
        assertEquals("5", medicine.getDurationNum());
        assertTrue(medicine.getAfter());
    }

    @Test
    public void aMissingDosageOrDurationIsRefused() throws Exception {
        View editor = pickSearchedMedicine();
        // the picked medicine has no dosage yet: the editor opens on a custom dosage, which is empty
        AppHost.tap(editor.findViewById(R.id.done));
        assertEquals("cannot be empty", String.valueOf(((TextInputLayout) editor.findViewById(R.id.custom_dosage_input_layout)).getError()));

        ((Spinner) editor.findViewById(R.id.duration_spinner)).setSelection(3);
        AppHost.tap(editor.findViewById(R.id.done));
        assertEquals("cannot be empty", String.valueOf(((EditText) editor.findViewById(R.id.duration_num_input)).getError()));
        // still in the editor, nothing added
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof app.medicine.AddEditMedicineFragment);
        assertTrue(SummaryState.getRx().getRxMedicines().isEmpty());
    }

    /** A searched capsule without pictures, stored as "Capsule", opens the editor on the list's CAPSULE. */
    @Test
    public void aSearchedCapsuleWithoutPicturesOpensOnItsForm() throws Exception {
        backend.load("{\"medicines\": [{\"brandName\": \"Calcimax 500\", \"medicineName\": \"Calcimax\", \"medicineGenericName\": \"Calcium\","
                + " \"medicineForm\": \"Capsule\", \"medicineStrength\": \"500 mg\", \"masterDrugCode\": 13001, \"packQuantityValue\": 15}]}");
        View editor = pickSearchedMedicine();
        assertEquals("Calcimax 500", ((TextView) editor.findViewById(R.id.tvMedicineBrandName)).getText().toString());
        assertEquals("CAPSULE", ((Spinner) editor.findViewById(R.id.medicine_form_spinner)).getSelectedItem());
    }
}
