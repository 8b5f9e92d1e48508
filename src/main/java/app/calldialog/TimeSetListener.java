/*
 * Forwards the time picked in ScheduleFragment's time picker to updateTime, which shows it as
 * hour:minute and stores both values for getUtcDateTime.
 */
package app.calldialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final ScheduleFragment owner;

    public TimeSetListener(ScheduleFragment scheduleFragment) {
        this.owner = scheduleFragment;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int i, int i2) {
        ScheduleFragment.updateTime(this.owner, i, i2);
    }
}
