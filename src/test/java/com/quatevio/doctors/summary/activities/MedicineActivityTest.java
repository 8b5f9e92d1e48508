package com.quatevio.doctors.summary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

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
 * J23: a medicine searched by part of its name in the MDM drug search of the local back end,
 * picked and given a dosage, comes back to the prescription; a missing dosage or duration is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineActivityTest {

    private LocalBackend backend;
    private AppCompatActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        ApplicationValues.currentDoctor.setId("101");
        // the MDM drug search is switched on for every doctor by the remote configuration
        AppHost.app().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("COMMON_EXPERIMENTS", "{\"MEDICINE_SEARCH_NEW\":{\"isRunning\":true},\"MDM_ENABLED_FOR_ALL\":{\"isRunning\":true}}")
                .commit();
        ApplicationValues.remoteConfig.activate();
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

    /** Opens the medicine step, taps "Add Medicine", searches "cal" and picks the first result; gives the editor. */
    private View pickSearchedMedicine() throws Exception {
        AppCompatActivity screen = (AppCompatActivity) AppHost.open(new Intent(AppHost.app(), MedicineActivity.class));
        RecyclerView list = screen.findViewById(R.id.medicine_rv);
        SummaryWizardTest.laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_element_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.medicine.MDMSearchDialogFragment search = (app.medicine.MDMSearchDialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag(app.medicine.MDMSearchDialogFragment.TAG);
        search.binding.etSearchBox.setText("cal");
        RecyclerView results = search.binding.rvMedicineSearch;
        waitFor(() -> results.getAdapter().getItemCount() > 0 && SummaryWizardTest.laidOut(results).findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        this.screen = screen;
        return screen.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
    }

    @Test
    public void searchedMedicineWithADosageJoinsThePrescription() throws Exception {
        View editor = pickSearchedMedicine();
        ((Spinner) editor.findViewById(R.id.duration_spinner)).setSelection(3);
        ((EditText) editor.findViewById(R.id.duration_num_input)).setText("5");
        ((CheckBox) editor.findViewById(R.id.after)).setChecked(true);
        editor.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.next_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        editor.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cannot be empty", String.valueOf(((TextInputLayout) editor.findViewById(R.id.custom_dosage_input_layout)).getError()));

        ((Spinner) editor.findViewById(R.id.duration_spinner)).setSelection(3);
        editor.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cannot be empty", String.valueOf(((EditText) editor.findViewById(R.id.duration_num_input)).getError()));
        // still in the editor, nothing added
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof app.medicine.AddEditMedicineFragment);
        assertTrue(SummaryState.getRx().getRxMedicines().isEmpty());
    }
}
