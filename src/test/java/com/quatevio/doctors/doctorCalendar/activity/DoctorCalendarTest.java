package com.quatevio.doctors.doctorCalendar.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The calendar (drawer) shows the slots the back end holds for the doctor, by day, and keeps them for the next opening. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** Bands of rows inked on the header's background above the first slot, right of the timeline: one per day header seen there. */
    private static int headerBands(RecyclerView list) {
        Bitmap drawn = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(drawn));
        int bands = 0;
        boolean inked = false;
        int background = list.getContext().getColor(R.color.divider);
        for (int y = 0; y < list.getChildAt(0).getTop(); y++) {
            boolean row = false;
            for (int x = list.getWidth() / 8; x < list.getWidth() && !row; x++) {
                row = Color.alpha(drawn.getPixel(x, y)) > 0 && drawn.getPixel(x, y) != background;
            }
            bands += row && !inked ? 1 : 0;
            inked = row;
        }
        return bands;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    public void showsTheBackEndsSlotsByDay() throws Exception {
        DoctorCalendar calendar = (DoctorCalendar) AppHost.open(new Intent(AppHost.app(), DoctorCalendar.class));
        assertEquals("Calendar", calendar.getTitle().toString());
        RecyclerView list = calendar.findViewById(R.id.recyler_view);
        Wait.until(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("09:00 - 13:00", row(list, 0));
        assertEquals("17:00 - 20:00", row(list, 1));
        assertEquals("10:00 - 14:00", row(list, 2));
        // the pinned header and the first day's own header lie on one another: the day shows once
        assertEquals(1, headerBands(list));
        // the third slot opens the second day's section
        assertEquals("Wednesday", ((TimeSlotAdapter) list.getAdapter()).timeSlots.get(2).getDayString());
        assertEquals(2, new JSONArray(SecurePrefs.getStringPref("doctor_calendar_json", "")).length());
    }
}
