/*
 * Robolectric tests of the lab test picker, which opens with "ECG" already picked and returns its
 * selection under the "selectedLabTests" extra. Each test opens it through open(), which lets the
 * main looper run until the templates have loaded, then adds tests through the add dialog helper
 * and taps next or Back. Most tests run with AppHost.prepare alone; the one that checks what
 * reaches the back end starts and stops its own local back end. The results are read from the
 * activity's shadow, as the result code and result intent it set.
 */
package com.quatevio.doctors.epharma.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quatevio.doctors.R;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.AppHost;
import host.Wait;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The picker returns the tests it was given plus the ones added, each once; back returns
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LabTestSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        // No back end here; only the template test below needs one.
        AppHost.prepare();
    }

    private static LabTestSelectActivity open() throws Exception {
        Intent intent = new Intent(AppHost.app(), LabTestSelectActivity.class)
                .putStringArrayListExtra("selectedLabTests", new ArrayList<>(Arrays.asList("ECG")));
        // "ECG" is passed in as already picked, so every result list starts with it.
        LabTestSelectActivity activity = (LabTestSelectActivity) AppHost.open(intent);
        // The templates load 100 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** Types a test name into the add dialog and saves it. */
    private static Dialog add(LabTestSelectActivity activity, String name) {
        AppHost.tap(AppHost.byWord(activity, "Add"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        AppHost.tap(dialog.findViewById(R.id.save));
        // The dialog is returned so a caller can check whether saving closed it.
        return dialog;
    }

    /** A picked lab test comes back to the caller, once even when added twice. */
    @Test
    public void aPickedTestComesBackOnce() throws Exception {
        LabTestSelectActivity activity = open();
        add(activity, "CBC");
        // The second "CBC" tests the once rule: the result must not hold it twice.
        add(activity, "CBC");
        AppHost.tap(activity.findViewById(R.id.next_button));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Given tests come first, then the added ones in the order added: ["ECG", "CBC"].
        assertEquals(Arrays.asList("ECG", "CBC"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("selectedLabTests"));
    }

    /** Rule: an empty name keeps the add dialog open and adds nothing. */
    @Test
    public void anEmptyNameIsNotAdded() throws Exception {
        LabTestSelectActivity activity = open();
        // Two spaces count as an empty name here, not as a name.
        Dialog dialog = add(activity, "  ");
        assertTrue(dialog.isShowing());
        // Tapping next after the refused add shows nothing slipped into the selection: only "ECG"
        // comes back.
        AppHost.tap(activity.findViewById(R.id.next_button));
        assertEquals(Arrays.asList("ECG"), shadowOf(activity).getResultIntent().getStringArrayListExtra("selectedLabTests"));
    }

    /** A picked test's row shows another mark than an unpicked one's, and only that mark. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedRowsMarkDiffersFromAnUnpickedOnes() throws Exception {
        LabTestSelectActivity activity = open();
        add(activity, "CBC");
        add(activity, "Urine routine");
        // Added tests start picked, so one tap leaves "Urine routine" unpicked while "CBC" stays
        // picked.
        AppHost.tap(AppHost.byWord(activity, "Urine routine"));   // unpicked again
        assertNotEquals(AppHost.markColour((TextView) AppHost.byWord(activity, "CBC")),
                AppHost.markColour((TextView) AppHost.byWord(activity, "Urine routine")));
        assertNull(((CompoundButton) AppHost.byWord(activity, "CBC")).getButtonDrawable());   // no box of its own beside it
    }

    /** A test added by name becomes the doctor's own "Tests" template at the back end. */
    @Test
    public void anAddedTestIsSentAsTheDoctorsTestsTemplate() throws Exception {
        // Started inside the test and stopped in finally, so the back end goes away even when an
        // assertion fails.
        LocalBackend backend = AppHost.startBackend();
        try {
            AppHost.signIn();
            LabTestSelectActivity activity = open();
            add(activity, "Serum calcium (corrected)");
            AppHost.tap(activity.findViewById(R.id.next_button));
            assertEquals(Arrays.asList("ECG", "Serum calcium (corrected)"),
                    shadowOf(activity).getResultIntent().getStringArrayListExtra("selectedLabTests"));
            // The template is posted after the picker returns, so the back end's state is polled
            // until it holds the name.
            Wait.until(() -> AppHost.state(backend).contains("\"content\":\"Serum calcium (corrected)\""));
            JsonObject template = JsonParser.parseString(AppHost.state(backend)).getAsJsonObject().getAsJsonObject("templates")
                    .entrySet().stream().map(held -> held.getValue().getAsJsonObject())
                    .filter(held -> held.get("content").getAsString().equals("Serum calcium (corrected)")).findFirst().get();
            // 101 is expected as the id of the doctor AppHost.signIn leaves signed in.
            assertEquals("101", template.get("doctor").getAsString());
            assertEquals("Tests", template.get("tab").getAsString());
            assertEquals("LABS", template.get("type").getAsString());
            // contentMeta is a JSON string nested in the template, so it is matched as text
            // instead of parsed.
            assertTrue(template.get("contentMeta").getAsString().contains("\"testName\":\"Serum calcium (corrected)\""));
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    /**
     * Back after adding "CBC" must discard the whole selection, given and added alike.
     */
    @Test
    public void backReturnsNoSelection() throws Exception {
        LabTestSelectActivity activity = open();
        add(activity, "CBC");
        AppHost.tap(AppHost.byWord(activity, "Back"));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Not even an empty intent: the caller gets no selection extra at all.
        assertEquals(null, shadowOf(activity).getResultIntent());
    }
}
