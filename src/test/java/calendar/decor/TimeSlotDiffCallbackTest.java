/*
 * Checks TimeSlotDiffCallback.areContentsTheSame on slot pairs at the same index, where the second
 * and third pairs differ only in end time or only in day.
 */
package calendar.decor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatevio.doctors.doctorCalendar.models.TimeSlot;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

public class TimeSlotDiffCallbackTest {

    @Test
    public void aSlotIsUnchangedOnlyWhenDayStartAndEndAllMatch() {
        ArrayList<TimeSlot> oldSlots = new ArrayList<>(Arrays.asList(
                new TimeSlot(1, 9f, 12f), new TimeSlot(1, 14f, 18f), new TimeSlot(2, 0, 0)));
        ArrayList<TimeSlot> newSlots = new ArrayList<>(Arrays.asList(
                new TimeSlot(1, 9f, 12f), new TimeSlot(1, 14f, 17.5f), new TimeSlot(3, 0, 0)));
        TimeSlotDiffCallback callback = new TimeSlotDiffCallback(newSlots, oldSlots);
        // Day 1, 9 to 12, in both lists.
        assertTrue(callback.areContentsTheSame(0, 0));
        // Only the end differs, 18 against 17.5.
        assertFalse(callback.areContentsTheSame(1, 1));
        // Only the day differs, 2 against 3, with zero start and end in both.
        assertFalse(callback.areContentsTheSame(2, 2));
    }
}
