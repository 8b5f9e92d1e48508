/*
 * Lets DiffUtil compare two time-slot lists so the adapter is told only about the rows that
 * changed.
 */
package calendar.decor;

import androidx.recyclerview.widget.DiffUtil;

import com.quatevio.doctors.doctorCalendar.models.TimeSlot;

import java.util.ArrayList;

public final class TimeSlotDiffCallback extends DiffUtil.Callback {

    ArrayList<TimeSlot> oldList;
    ArrayList<TimeSlot> newList;

    /**
     * Takes the new list first and the old one second.
     */
    public TimeSlotDiffCallback(ArrayList<TimeSlot> newList, ArrayList<TimeSlot> oldList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items match purely by position, so inserting a slot mid-list shows up as changed rows
        // after it plus an insertion at the end, never as a move.
        return oldItemPosition == newItemPosition;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Only day, start time and end time decide whether a row changed; other slot fields are
        // ignored.
        return oldList.get(oldItemPosition).getDay() == newList.get(newItemPosition).getDay()
                && oldList.get(oldItemPosition).getStartTime() == newList.get(newItemPosition).getStartTime()
                && oldList.get(oldItemPosition).getEndTime() == newList.get(newItemPosition).getEndTime();
    }

}
