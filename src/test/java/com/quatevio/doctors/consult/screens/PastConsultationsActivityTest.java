package com.quatevio.doctors.consult.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J12 against the local back end: the doctor's consultations of a type, from
 * consult/fetchDoctorConsultsForByType.
 */
@RunWith(RobolectricTestRunner.class)
public class PastConsultationsActivityTest {
    private static LocalBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend("127.0.0.1", 0, -1, -1);
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        backend.start();
        System.setProperty("base_url.all", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("base_url.all");
        backend.stop();
    }

    @Test
    public void listsTheDoctorsConsultationsOfTheType() throws Exception {
        ApplicationValues.currentDoctor.setId("101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PastConsultationsActivity.class)
                .putExtra("type", "open").putExtra("title", "Open");
        PastConsultationsActivity past = Robolectric.buildActivity(PastConsultationsActivity.class, intent).setup().get();
        RecyclerView list = past.findViewById(R.id.rvConsults);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the seed gives doctor 101 one open consultation: 9001, Ravi Kumar
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
