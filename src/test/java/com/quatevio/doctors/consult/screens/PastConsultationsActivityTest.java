package com.quatevio.doctors.consult.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;

import com.google.gson.JsonObject;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.screens.ProfileView;
import com.quatevio.doctors.common.ApplicationValues;

import host.AppHost;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Against the local back end: from the profile, the doctor's consultations of a type (here the
 * paid ones), from consult/fetchDoctorConsultsForByType.
 */
@RunWith(RobolectricTestRunner.class)
public class PastConsultationsActivityTest {
    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void stopBackend() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void listsTheDoctorsConsultationsOfTheType() throws Exception {
        RecyclerView list = paidConsultations(null);
        // the paid consultations: 9003 alone
        assertEquals(1, list.getAdapter().getItemCount());
        ArrayList<View> shown = new ArrayList<>();
        list.findViewsWithText(shown, "Meera Shah", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    /** A consultation created on a UTC evening shows the next day where the device's clock is ahead of UTC. */
    @Test
    public void theLastConsultedDayIsTheDeviceTimeZonesDay() throws Exception {
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            RecyclerView list = paidConsultations("2026-12-15T20:00:00.000Z");
            ArrayList<View> shown = new ArrayList<>();
            list.findViewsWithText(shown, "Last consulted", View.FIND_VIEWS_WITH_TEXT);
            assertEquals("Last consulted December 16, 2026", ((TextView) shown.get(0)).getText().toString());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /**
     * Beside the seed's 9001, a consultation that the doctor closed with a payment request (created
     * at createdAt, when given), listed as the profile's consultation count opens it.
     */
    private RecyclerView paidConsultations(String createdAt) throws Exception {
        ApplicationValues.currentDoctor.setId("101");
        JsonObject paid = new JsonObject();
        paid.addProperty("consultationId", "9003");
        paid.addProperty("patient", "502");
        paid.addProperty("doctor", "101");
        paid.addProperty("paymentRequested", "true");
        if (createdAt != null) paid.addProperty("createdAt", createdAt);
        backend.addConsultation(paid);
        Activity profile = AppHost.open(new Intent(AppHost.app(), ProfileView.class).putExtra("doctorId", "101"));
        AppHost.tap(AppHost.byWord(profile, "Paid consultations"));
        Activity past = AppHost.open(AppHost.next(PastConsultationsActivity.class.getName()));
        RecyclerView list = past.findViewById(R.id.rvConsults);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
