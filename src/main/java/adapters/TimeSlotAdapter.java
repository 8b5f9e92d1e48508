package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.doctorCalendar.models.TimeSlot;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The doctor's calendar rows: one slot each, from its start to its end hour. A 0 to 0 slot is a
 * day without slots.
 */
public final class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.SlotHolder> {
    /**
     * DoctorCalendar hands its own list here and changes its contents in place.
     */
    public ArrayList<TimeSlot> timeSlots = new ArrayList<>();

    @NonNull
    @Override
    public SlotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SlotHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SlotHolder holder, int position) {
        TimeSlot slot = timeSlots.get(position);
        if (slot.getStartTime() == 0 && slot.getEndTime() == 0) {
            holder.text.setText("No slots");
        } else {
            holder.text.setText(hours(slot.getStartTime()) + " - " + hours(slot.getEndTime()));
        }
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    /**
     * An hour of the day as the calendar gives it, 9.5 being 09:30.
     */
    private static String hours(float time) {
        int minutes = Math.round(time * 60);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    static final class SlotHolder extends RecyclerView.ViewHolder {
        final TextView text;

        SlotHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
