package com.quatevio.doctors.summary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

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
 * picked and given a dosage, comes back to the prescription; an empty duration is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineActivityTest {

    private LocalBackend backend;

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

    /** Opens the medicine step, taps "Add Medicine", searches "cal" and picks the first result. */
    private AppCompatActivity pickSearchedMedicine() throws Exception {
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
        return screen;
    }

    @Test
    public void searchedMedicineWithADosageJoinsThePrescription() throws Exception {
        AppCompatActivity screen = pickSearchedMedicine();
        ((EditText) screen.findViewById(R.id.duration_num_input)).setText("5");
        ((CheckBox) screen.findViewById(R.id.after)).setChecked(true);
        screen.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.next_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.next(LabTestActivity.class.getName());
        RxMedicine medicine = SummaryState.getRx().getRxMedicines().get(0);
        assertEquals("Calpol", medicine.getName());
        assertEquals("Paracetamol", medicine.getGenericName());
        assertEquals("5", medicine.getDurationNum());
        assertTrue(medicine.getAfter());
    }

    @Test
    public void anEmptyDurationIsRefused() throws Exception {
        AppCompatActivity screen = pickSearchedMedicine();
        screen.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cannot be empty", String.valueOf(((EditText) screen.findViewById(R.id.duration_num_input)).getError()));
        assertTrue(SummaryState.getRx().getRxMedicines().isEmpty());
    }
}
