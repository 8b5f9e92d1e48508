/*
 * On click, opens a date picker that starts at the dialog's calendar date and reports the choice
 * to the given listener.
 */
package prescription.dialogs;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

final class DatePickerOpener implements View.OnClickListener {
    final PatientDetailsDialog fragment;
    final DatePickerDialog.OnDateSetListener listener;

    DatePickerOpener(PatientDetailsDialog fragment, DatePickerListener datePickerListener) {
        this.fragment = fragment;
        this.listener = datePickerListener;
    }

    @Override
    public void onClick(View v) {
        PatientDetailsDialog fragment = this.fragment;
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                fragment.getContext(),
                listener,
                fragment.calendar.get(Calendar.YEAR),
                fragment.calendar.get(Calendar.MONTH),
                fragment.calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Limits choices to the last year: the minimum is now minus one year and the maximum is
        // now, so no future date and no date older than a year can be picked.
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, -1);
        datePickerDialog.getDatePicker().setMinDate(year.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
}
