/*
 * Presents a bottom sheet form for rescheduling: a reason spinner, a date and a time. The form
 * validates them and hands the result to the host activity. Picks arrive through DateSetListener
 * and TimeSetListener, which call updateDate and updateTime to show the text and store year,
 * month, day, hour and minute in fields. getUtcDateTime combines those fields into a UTC timestamp
 * string that validation compares with the current time. The host must implement
 * PatientFormListener, which receives both the submitted data and the save click.
 */
package app.calldialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.callbacks.PatientFormListener;
import app.databinding.FragmentScheduleBinding;
import app.ui.AppToast;

public class ScheduleFragment extends BottomSheetDialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final int DEFAULT_STATE = 0;
    private PatientFormListener callback;
    private FragmentScheduleBinding binding;
    private DatePickerDialog datePicker;
    /**
     * The picked date and time in Calendar terms: month is zero-based and hour runs 0 to 23. These
     * fields are shared by the pickers, the spinner listener and getUtcDateTime, and each stays 0
     * until one of them sets it.
     */
    int day;
    int hour;
    int minute;
    int month;
    private String patientId;
    private ArrayAdapter<CharSequence> reasonAdapter;
    private String type;
    int year;

    /**
     * Shows the time without padding, so hour 9 and minute 5 appear as "9:5". Both values are
     * stored for getUtcDateTime.
     */
    public static void updateTime(ScheduleFragment scheduleFragment, int hourOfDay, int minute2) {
        FragmentScheduleBinding fragmentScheduleBinding = scheduleFragment.binding;
        fragmentScheduleBinding.timeInput.setText(hourOfDay + ":" + minute2);
        scheduleFragment.hour = hourOfDay;
        scheduleFragment.minute = minute2;
    }

    /**
     * Only relays the save click to the host; no validation happens here.
     */
    public static void notifySaveClicked(ScheduleFragment scheduleFragment) {
        scheduleFragment.callback.onSaveClicked();
    }

    /**
     * The checks run in order and stop at the first failure: network, non-empty date and time
     * text, a time strictly later than now, a time earlier than the 48-hour limit, and typed text
     * when "others" is chosen. On success the host receives the patient id, the selected item, the
     * reason, the UTC timestamp, a yyyy-MM-dd date and the time text.
     */
    public static void validateAndSubmit(ScheduleFragment scheduleFragment) {
        scheduleFragment.getClass();
        if (!DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
            AppToast.showCenteredAsync(scheduleFragment.getString(R.string.no_internet_message));
            return;
        }
        String str = (String) scheduleFragment.binding.reasonSpinner.getSelectedItem();
        if (scheduleFragment.binding.dateInput.getText() == null || scheduleFragment.binding.dateInput.getText().toString().isEmpty() || scheduleFragment.binding.timeInput.getText() == null || scheduleFragment.binding.timeInput.getText().toString().isEmpty()) {
            Toast.makeText(scheduleFragment.getActivity(), "Please enter complete details", 0).show();
        } else if (scheduleFragment.getUtcDateTime().compareTo(DoctorAppUtils.getCurrentGmtTime()) < 1) {
            Toast.makeText(scheduleFragment.getActivity(), "Please select a time in future", 1).show();
        } else if (DoctorAppUtils.formatTimePlus48Hours(DoctorAppUtils.getCurrentGmtTime()).compareTo(scheduleFragment.getUtcDateTime()) < 1) {
            Activity activity = scheduleFragment.getActivity();
            Toast.makeText(activity, "Please select a closer time as the consultation will be closed at " + DoctorAppUtils.formatTimePlus48Hours(DoctorAppUtils.getCurrentGmtTime()), 0).show();
        } else {
            // Only year, month and day are set, so the time of day stays at the current moment.
            // The result is then formatted as yyyy-MM-dd in the zone named IST.
            Calendar instance = Calendar.getInstance();
            instance.set(scheduleFragment.year, scheduleFragment.month, scheduleFragment.day);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
            String format = simpleDateFormat.format(new Date(instance.getTimeInMillis()));
            // Choosing "others" requires a non-empty typed reason before anything is submitted.
            if (((String) scheduleFragment.binding.reasonSpinner.getSelectedItem()).equalsIgnoreCase("others") && scheduleFragment.binding.otherReasonInput.getText() != null && scheduleFragment.binding.otherReasonInput.getText().toString().isEmpty()) {
                Toast.makeText(scheduleFragment.getActivity(), "Please enter reschedule reason", 0).show();
            } else {
                // For a listed reason, the spinner text is sent as the reason. For "others", the
                // typed text is sent with an "Others:" prefix, so "travel" becomes
                // "Others:travel".
                if (!((String) scheduleFragment.binding.reasonSpinner.getSelectedItem()).equalsIgnoreCase("others")) {
                    scheduleFragment.callback.onPatientDataSubmitted(scheduleFragment.patientId, str, scheduleFragment.binding.reasonSpinner.getSelectedItem().toString(), scheduleFragment.getUtcDateTime(), format, scheduleFragment.binding.timeInput.getText().toString());
                } else {
                    PatientFormListener patientFormListener = scheduleFragment.callback;
                    String str2 = scheduleFragment.patientId;
                    StringBuilder reason = new StringBuilder("Others:");
                    reason.append(scheduleFragment.binding.otherReasonInput.getText().toString());
                    patientFormListener.onPatientDataSubmitted(str2, str, reason.toString(), scheduleFragment.getUtcDateTime(), format, scheduleFragment.binding.timeInput.getText().toString());
                }
                scheduleFragment.getUtcDateTime();
            }
        }
    }

    /**
     * Adds 1 to the zero-based picker month for display only; month 0 with day 7 shows month 1,
     * day 7. The raw month is stored, because getUtcDateTime passes it straight to Calendar.
     */
    public static void updateDate(ScheduleFragment scheduleFragment, int year2, int month2, int dayOfMonth) {
        scheduleFragment.getClass();
        String str = String.valueOf(year2) + "-" + String.valueOf(month2 + 1) + "-" + String.valueOf(dayOfMonth);
        FragmentScheduleBinding fragmentScheduleBinding = scheduleFragment.binding;
        fragmentScheduleBinding.dateInput.setText(str);
        scheduleFragment.year = year2;
        scheduleFragment.month = month2;
        scheduleFragment.day = dayOfMonth;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PatientFormListener, or attaching throws
        // ClassCastException.
        this.callback = (PatientFormListener) context;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only patientId and type are kept. A non-empty type later locks the spinner in
        // onViewCreated.
        if (getArguments() != null) {
            getArguments().getString("consultId");
            this.patientId = getArguments().getString("patientId");
            this.type = getArguments().getString("type");
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = FragmentScheduleBinding.inflate(layoutInflater, viewGroup);
        // The inputs are made non-focusable but clickable, so a tap runs their click listeners
        // instead of opening the keyboard. The date picker starts at today's year, month and day,
        // and it exists only when an activity was attached here; showDatePicker depends on it.
        if (getActivity() != null) {
            Calendar instance = Calendar.getInstance();
            int i = instance.get(1);
            int i2 = instance.get(2);
            int i3 = instance.get(5);
            this.binding.timeInput.setFocusable(false);
            this.binding.dateInput.setFocusable(false);
            this.binding.dateInput.setClickable(true);
            this.binding.timeInput.setClickable(true);
            this.datePicker = new DatePickerDialog(getActivity(), new DateSetListener(this), i, i2, i3);
        }
        this.binding.cancelButton.setOnClickListener(new ScheduleButtonClickListener(this, 0));
        this.binding.confirmButton.setOnClickListener(new ScheduleButtonClickListener(this, 1));
        // The date button opens the date picker through SearchClickListener code 0. The time input
        // opens the time picker through MultiActionClickListener code 1.
        this.binding.dateButton.setOnClickListener(new SearchClickListener(this, 0));
        this.binding.dateInput.setOnClickListener(new ReportClickHandler(this, 1));
        this.binding.timeButton.setOnClickListener(new ReportFragmentClickListener(this, 1));
        this.binding.timeInput.setOnClickListener(new MultiActionClickListener(this, 1));
        if (getActivity() != null) {
            this.reasonAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.reason_array, 17367048);
            this.reasonAdapter.setDropDownViewResource(17367049);
            this.binding.reasonSpinner.setAdapter(this.reasonAdapter);
            // Choosing any reason other than "others" presets the fields and both text inputs from
            // DoctorAppUtils.formatTimePlus30Min of the current GMT time. The Date getters read
            // that instant in the device zone. The year adds 1900 because Date.getYear counts from
            // 1900, and the month stays zero-based, like the picker's month.
            this.binding.reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                    ScheduleFragment.this.binding.reasonSpinner.getSelectedItem().toString();
                    if (!ScheduleFragment.this.binding.reasonSpinner.getSelectedItem().toString().equalsIgnoreCase("others")) {
                        String formatTimePlus30Min = DoctorAppUtils.formatTimePlus30Min(DoctorAppUtils.getCurrentGmtTime());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        simpleDateFormat.format(new Date(DoctorAppUtils.parseUtcTimeOrNow(formatTimePlus30Min)));
                        Date date = new Date(DoctorAppUtils.parseUtcTimeOrNow(formatTimePlus30Min));
                        ScheduleFragment.this.year = date.getYear() + 1900;
                        ScheduleFragment.this.month = date.getMonth();
                        ScheduleFragment.this.day = date.getDate();
                        ScheduleFragment.this.hour = date.getHours();
                        ScheduleFragment.this.minute = date.getMinutes();
                        String str = String.valueOf(ScheduleFragment.this.year) + "-" + String.valueOf(ScheduleFragment.this.month + 1) + "-" + String.valueOf(ScheduleFragment.this.day);
                        ScheduleFragment.this.binding.dateInput.setText(str);
                        ScheduleFragment.this.binding.timeInput.setText(ScheduleFragment.this.hour + ":" + ScheduleFragment.this.minute);
                    }
                }

                @Override
                public final void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        return this.binding.getRoot();
    }

    @Override
    public final void onDateSet(DatePicker datePicker2, int i, int i2, int i3) {
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        // A non-empty type preselects the matching reason and disables the spinner so the reason
        // cannot be changed. getPosition returns -1 when type is not one of the adapter's items.
        if (this.type != null && !this.type.isEmpty()) {
            int position = this.reasonAdapter.getPosition(this.type);
            this.binding.reasonSpinner.setClickable(false);
            this.binding.reasonSpinner.setEnabled(false);
            this.binding.reasonSpinner.setSelection(position);
        }
    }

    /**
     * Sets the stored fields in the device's default zone with seconds zeroed, then formats that
     * instant in UTC with a literal Z. Milliseconds come from Calendar.getInstance and are not
     * cleared, so two calls can differ in the .SSS part.
     */
    final String getUtcDateTime() {
        Calendar instance = Calendar.getInstance();
        instance.set(this.year, this.month, this.day, this.hour, this.minute, 0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(instance.getTimeInMillis()));
    }

    /**
     * Returns silently when detached; otherwise shows the picker built in onCreateView.
     */
    public final void showDatePicker() {
        if (getActivity() == null) {
            return;
        }
        this.datePicker.show();
    }

    /**
     * Builds a new 12-hour picker each time, starting at the current hour and minute. The chosen
     * time reaches updateTime through TimeSetListener.
     */
    public final void showTimePicker() {
        if (getActivity() == null) {
            return;
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimeSetListener(this), Calendar.getInstance().get(11), Calendar.getInstance().get(12), false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
}
