/*
 * Forwards the date picked in ScheduleFragment's date picker to updateDate, which shows the date
 * and stores year, zero-based month and day.
 */
package app.calldialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ScheduleFragment owner;

    public DateSetListener(ScheduleFragment scheduleFragment) {
        this.owner = scheduleFragment;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        ScheduleFragment.updateDate(this.owner, i, i2, i3);
    }
}
