/*
 * Tests the surgery step's editor against a local back end. The step's add row opens the editor,
 * and the editor fills its name dropdown from the back end's categories. A pick enables Done, Done
 * returns the surgery to the step, and Next writes it into the prescription held by SummaryState.
 * Each test starts its own back end, sets doctor 101 and a fresh Rx before any screen opens, and
 * stops the back end afterwards.
 */
package com.quatevio.doctors.summary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.state.SummaryState;

import backend.LocalBackend;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.summary.activities.ui.addsurgery.AddEditSurgeryActivity;
import com.quatevio.doctors.summary.objects.Rx;
import com.quatevio.doctors.summary.objects.RxSurgery;

import host.AppHost;
import host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The surgery step's editor lists the categories of consult/getSurgeryCategories with their
 * surgeries; the one picked comes back to the surgery step and on into the prescription.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SurgeryPickerTest {

    /**
     * The back end of the current test, started in setUp and stopped in tearDown.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        // Started before any screen opens, so the editor's category request has something to
        // answer it.
        backend = AppHost.startBackend();
        ApplicationValues.currentDoctor.setId("101");
        // A new, empty Rx, so the surgery this test adds is the first entry of getRxSurgeries()
        // (index 0) when the test reads it back.
        SummaryState.setRx(new Rx());
        SummaryState.isDraft = false;
    }

    @After
    public void tearDown() {
        // Guarded because backend stays null if startBackend threw in setUp.
        if (backend != null) AppHost.stopBackend(backend);
    }

    @Test
    public void aSurgeryPickedFromTheBackEndsCategoriesJoinsThePrescription() throws Exception {
        // The step is kept because the editor's result has to be delivered back to it further on.
        Activity step = AppHost.open(new Intent(AppHost.app(), SurgeryActivity.class));
        RecyclerView rows = step.findViewById(R.id.surgery_rv);
        // The add row is at adapter position 0, and the tap goes to its add_element_layout child
        // rather than to the whole row.
        AppHost.tap(SummaryWizardTest.laidOut(rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_element_layout));
        // This captured intent is needed again when the editor's result is delivered to the step
        // below.
        Intent edit = AppHost.next(AddEditSurgeryActivity.class.getName());
        AddEditSurgeryActivity editor = (AddEditSurgeryActivity) AppHost.open(edit);
        // The loop waits at most 100 × 50 ms, about five seconds, for the categories to arrive.
        // Idling the main looper on each turn lets the reply's main-thread work fill surgeryNames;
        // if "Appendectomy" never appears, the size check below fails.
        for (int i = 0; i < 100 && !editor.surgeryNames.contains("Appendectomy"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // prompt, ENT, its two, General, its two, Others
        assertEquals(8, editor.surgeryNames.size());
        // While only the prompt entry is selected, Done stays disabled.
        assertFalse(editor.findViewById(R.id.done).isEnabled());
        ((Spinner) editor.findViewById(R.id.surgery_name_spinner)).setSelection(editor.surgeryNames.indexOf("Appendectomy"));
        // Idling runs the spinner's selection listener, and that listener is what enables Done.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.findViewById(R.id.done).isEnabled());
        AppHost.tap(editor.findViewById(R.id.done));
        // Done sets the result and finishes the editor, but the step does not get it on its own
        // here.
        assertTrue(editor.isFinishing());

        // The step receives the editor's result intent under the original request, as if the
        // editor had returned RESULT_OK.
        shadowOf(step).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Next moves the picked surgery from the step into SummaryState's Rx.
        AppHost.tap(step.findViewById(R.id.next_layout));
        RxSurgery surgery = SummaryState.getRx().getRxSurgeries().get(0);
        assertEquals("Appendectomy", surgery.getName());
        // "Surgery required" is the option the editor sends when the option spinner was never
        // touched.
        assertEquals("Surgery required", surgery.getOption());
    }

    /** The surgery editor opened from the step's add row, with the back end's categories in. */
    private static AddEditSurgeryActivity editorFromTheStep() throws Exception {
        // Repeats the first test's path from the step to the editor. The step itself is not
        // returned, so tests using this helper check the editor's result intent directly.
        Activity step = AppHost.open(new Intent(AppHost.app(), SurgeryActivity.class));
        RecyclerView rows = step.findViewById(R.id.surgery_rv);
        AppHost.tap(SummaryWizardTest.laidOut(rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_element_layout));
        AddEditSurgeryActivity editor = (AddEditSurgeryActivity) AppHost.open(AppHost.next(AddEditSurgeryActivity.class.getName()));
        // Wait.until plays the part of the first test's sleep-and-idle loop.
        Wait.until(() -> editor.surgeryNames.contains("Appendectomy"));
        return editor;
    }

    /** Going to "No, Surgery not required" and back to "Surgery required" saves the surgery picked in the dropdown. */
    @Test
    public void backFromNoSurgeryTheDropdownsSurgeryIsSaved() throws Exception {
        AddEditSurgeryActivity editor = editorFromTheStep();
        ((Spinner) editor.findViewById(R.id.surgery_name_spinner)).setSelection(editor.surgeryNames.indexOf("Appendectomy"));
        shadowOf(Looper.getMainLooper()).idle();
        Spinner option = editor.findViewById(R.id.surgery_option_spinner);
        // Position 2 of the option spinner is the "No" choice named in this test's comment.
        option.setSelection(2);
        // Idled so the "No" selection's listener runs before the spinner is set back to position
        // 0.
        shadowOf(Looper.getMainLooper()).idle();
        option.setSelection(0);
        AppHost.tap(editor.findViewById(R.id.done));
        // The editor returns the surgery as a serialized RxSurgery under the "surgery" extra.
        assertEquals("Appendectomy", ((RxSurgery) shadowOf(editor).getResultIntent().getSerializableExtra("surgery")).getName());
    }

    /** Clearing the name typed under "Others" disables Done again. */
    @Test
    public void clearingTheOthersNameDisablesDone() throws Exception {
        AddEditSurgeryActivity editor = editorFromTheStep();
        ((Spinner) editor.findViewById(R.id.surgery_name_spinner)).setSelection(editor.surgeryNames.indexOf("Others"));
        // Idling lets the "Others" selection show the free-text field.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.otherSurgeryInput.isShown());
        // setText runs the field's text watchers at once, so Done updates without idling the
        // looper.
        editor.otherSurgeryInput.setText("Tonsil biopsy");
        assertTrue(editor.findViewById(R.id.done).isEnabled());
        editor.otherSurgeryInput.setText("");
        // An empty name under "Others" counts as no surgery, so Done is disabled again.
        assertFalse(editor.findViewById(R.id.done).isEnabled());
    }
}
