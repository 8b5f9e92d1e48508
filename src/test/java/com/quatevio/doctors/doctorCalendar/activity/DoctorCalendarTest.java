package com.quatevio.doctors.doctorCalendar.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;

import adapters.TimeSlotAdapter;
import app.preferences.SecurePrefs;
import backend.LocalBackend;
import host.AppHost;
import host.Wait;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J35: the calendar (drawer) shows the slots the back end holds for the doctor, by day, and keeps them for the next opening. */
@RunWith(RobolectricTestRunner.class)
public class DoctorCalendarTest {

    private LocalBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = AppHost.startBackend();
        ApplicationValues.currentDoctor.setId("101");
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void showsTheBackEndsSlotsByDay() throws Exception {
        DoctorCalendar calendar = (DoctorCalendar) AppHost.open(new Intent(AppHost.app(), DoctorCalendar.class));
        RecyclerView list = calendar.findViewById(R.id.recyler_view);
        Wait.until(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("09:00 - 13:00", row(list, 0));
        assertEquals("17:00 - 20:00", row(list, 1));
        assertEquals("10:00 - 14:00", row(list, 2));
        // the third slot opens the second day's section
        assertEquals("Wednesday", ((TimeSlotAdapter) list.getAdapter()).timeSlots.get(2).getDayString());
        assertEquals(2, new JSONArray(SecurePrefs.getStringPref("doctor_calendar_json", "")).length());
    }
}
