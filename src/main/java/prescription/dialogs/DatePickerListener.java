/*
 * Passes the chosen date to PatientDetailsDialog.setLmpDate for the stored dialog. The month
 * arrives zero-based (0 for January), as DatePickerDialog reports it.
 */
package prescription.dialogs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final PatientDetailsDialog fragment;

    public DatePickerListener(PatientDetailsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
      PatientDetailsDialog.setLmpDate(fragment, year, month, day);
    }
}
