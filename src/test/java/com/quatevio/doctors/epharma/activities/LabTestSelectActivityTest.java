package com.quatevio.doctors.epharma.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quatevio.doctors.R;

import host.AppHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pending (moves to src/test/java/com/quatevio/doctors/epharma/activities once the core cluster
 * builds): J25. The picker returns the tests it was given plus the ones added, each once; back
 * returns nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LabTestSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    private static LabTestSelectActivity open() throws Exception {
        Intent intent = new Intent(AppHost.app(), LabTestSelectActivity.class)
                .putStringArrayListExtra("selectedLabTests", new ArrayList<>(Arrays.asList("ECG")));
        LabTestSelectActivity activity = (LabTestSelectActivity) AppHost.open(intent);
        // The templates load 100 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** J25: a picked lab test comes back to the caller, once even when added twice. */
    @Test
    public void aPickedTestComesBackOnce() throws Exception {
        LabTestSelectActivity activity = open();
        activity.onTestAdded("CBC");
        activity.onTestAdded("CBC");
        activity.findViewById(R.id.next_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("ECG", "CBC"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("selectedLabTests"));
    }

    @Test
    public void backReturnsNoSelection() throws Exception {
        LabTestSelectActivity activity = open();
        activity.onTestAdded("CBC");
        activity.findViewById(R.id.back).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(null, shadowOf(activity).getResultIntent());
    }
}
