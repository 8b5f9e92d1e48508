package com.quatevio.doctors.consult.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.screens.ProfileView;
import com.quatevio.doctors.common.ApplicationValues;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J12 against the local back end: from the profile, the doctor's consultations of a type, from
 * consult/fetchDoctorConsultsForByType.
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
        ApplicationValues.currentDoctor.setId("101");
        // reached from the profile's consultation count
        Activity profile = AppHost.open(new Intent(AppHost.app(), ProfileView.class).putExtra("doctorId", "101"));
        AppHost.tap(profile.findViewById(R.id.profile_consult_count));
        Activity past = AppHost.open(AppHost.next(PastConsultationsActivity.class.getName()));
        RecyclerView list = past.findViewById(R.id.rvConsults);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the seed gives doctor 101 one consultation: 9001, Ravi Kumar
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
