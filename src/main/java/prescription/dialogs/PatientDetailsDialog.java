/*
 * A bottom sheet for editing a patient's name, age, gender, weight, height, LMP date and history
 * notes, which hands the checked values to a PatientDetailsListener. newInstance puts the starting
 * values in the argument bundle. onCreate reads them, and onCreateView pushes them into the views,
 * splitting a stored age string back into years, months and days. The gender choice and the LMP
 * checkbox set the shared lmpNotApplicable and lmpApplicableValue fields that the save click
 * reads. onClick runs its checks in a fixed order and shows a toast for the first failure, keeping
 * the sheet open; it dismisses only once every check passes.
 */
package prescription.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.AppToast;
import com.quatevio.doctors.R;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.InputUtils;
import com.quatevio.doctors.common.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog to handle patient details edit option.
 */

public class PatientDetailsDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds "yes" or "no" once the checkbox is toggled. Before that it keeps the isLMPApplicable
     * argument read in onCreate, and it is passed to onSave as it stands.
     */
    private String lmpApplicableValue = "";
    private String patientName;
    private String patientAge;
    private String patientGender;
    private String weightValue;
    private String heightValue;
    private String lmpDate;
    private String pointsOfHistory;
    private String activityName;

    private PatientDetailsListener listener;
    private AppCompatEditText nameField;
    private AppCompatEditText yearsField;
    private AppCompatEditText monthsField;
    private AppCompatEditText daysField;
    private AppCompatSpinner genderSpinner;
    private AppCompatEditText weightField;
    private EditText lmpField;
    private AppCompatEditText heightField;
    private LinearLayout weightLayout;
    private ConstraintLayout lmpLayout;
    private CheckBox lmpNotApplicableBox;
    private AppCompatEditText pointsField;
    private LinearLayout detailsLayout;
    /**
     * Comes from the showWeight argument. newInstance always stores true, so dialogs built that
     * way show the weight row and check weight on save.
     */
    private boolean showWeight;

    /**
     * Shared with setLmpDate, which overwrites its year, month and day on each pick; the time of
     * day stays as it was when the dialog was created.
     */
    final Calendar calendar = Calendar.getInstance();


    /**
     * Despite the name, true means a date is expected. onClick demands an LMP date only while this
     * is true and the not-applicable box is unchecked.
     */
    private boolean lmpNotApplicable = false;

    /**
     * Also the spinner's adapter data, so a spinner position is an index into this array and
     * onClick maps the selection straight back to one of these strings.
     */
    private static final String[] GENDER_OPTIONS = {
            "Male",
            "Female",
            "Other"
    };

    /**
     * Warns while typing once the years text is longer than two characters and fails
     * InputUtils.isValidAge; shorter entries are left to the full check in onClick. It only shows
     * a toast and leaves the text as typed.
     */
    private static final class AgeTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() > 2
                    && !InputUtils.isValidAge(editable.toString())) {
                AppToast.showCenteredAsync(ApplicationValues.appContext.getString(R.string.valid_patient_age));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    }

    /**
     * Same pattern for months, except the check starts as soon as there are two or more
     * characters.
     */
    private static final class MonthTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() > 1
                    && !InputUtils.isValidMonths(editable.toString())) {
                AppToast.showCenteredAsync(ApplicationValues.appContext.getString(R.string.invalid_month));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    }

    public PatientDetailsDialog() {
    }

    /**
     * Stores every starting value under the string keys that onCreate reads back, so Android keeps
     * them with the fragment's arguments. showWeight is always true here.
     */
    public static PatientDetailsDialog newInstance(String patientAge, String patientGender, String patientName
            , String weightValue, String heightValue, String lmpDate, String pLMPApplicable, String pointsOfHistory
            , @NonNull String activityName) {
        PatientDetailsDialog dialogFragment = new PatientDetailsDialog();
        Bundle args = new Bundle();
        args.putString("age", patientAge);
        args.putString("gender", patientGender);
        args.putString("name", patientName);
        args.putString("weight", weightValue);
        args.putBoolean("showWeight", true);
        args.putString("height", heightValue);
        args.putString("patientLMPDate", lmpDate);
        args.putString("isLMPApplicable", pLMPApplicable);
        args.putString("relevantPointsFromHistory", pointsOfHistory);
        args.putString("activityName", activityName);

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    // Setup custom listeners for age, gender etc
    private void setupListeners() {
        // Dereferences the views found in onCreateView, so it must run only after all of them are
        // assigned, as onCreateView does just before wiring the save button.
        yearsField.addTextChangedListener(new AgeTextWatcher());

        monthsField.addTextChangedListener(new MonthTextWatcher());

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hides the LMP row, makes the date optional and clears any date
                // already picked, so it is not saved. Position 1 shows the row and requires a
                // date. Position 2 only shows the row and keeps whatever requirement was set
                // before.
                if (position == 0) {
                    lmpNotApplicable = false;
                    lmpLayout.setVisibility(View.GONE);
                    clearLmpDate(PatientDetailsDialog.this);
                }
                if (position == 1) {
                    lmpNotApplicable = true;
                    lmpLayout.setVisibility(View.VISIBLE);
                }
                if (position == 2) {
                    lmpLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        lmpNotApplicableBox.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            // Checking the box empties and disables the date field and records "no". Unchecking
            // records "yes" and enables the field again without restoring the old date.
            if (isChecked) {
                lmpField.setText("");
                lmpApplicableValue = "no";
                lmpField.setEnabled(false);
                clearLmpDate(PatientDetailsDialog.this);
            } else {
                lmpApplicableValue = "yes";
                lmpField.setEnabled(true);
            }

        });
    }

    /**
     * Needed before the user saves; without a listener onClick still dismisses but only logs an
     * exception instead of delivering values.
     */
    public final void setOnSaveListener(PatientDetailsListener listener) {
        this.listener = listener;
    }

    // Save patient details and close the dialog
    @Override
    public void onClick(View v) {
        // The checks stop at the first failure, in this order: name, years, months, days, at least
        // one age part, weight, height present, LMP date, then height as a number. Only when all
        // pass are the values sent and the sheet dismissed.
        if (v.getId() == R.id.save) {
            // verifying the values
            patientName = nameField.getText().toString();
            // A name containing the text "Not Available" anywhere is rejected like an empty one.
            if (TextUtils.isEmpty(patientName) || patientName.contains("Not Available")) {
                AppToast.showCenteredAsync("Please Enter valid Name");
            } else {
                String years = yearsField.getText().toString();
                String months = monthsField.getText().toString();
                String days = daysField.getText().toString();
                if (!InputUtils.isValidAge(years)) {
                    AppToast.showCenteredAsync(ApplicationValues.appContext.getString(R.string.valid_patient_age));
                } else if (!InputUtils.isValidMonths(months)) {
                    AppToast.showCenteredAsync(ApplicationValues.appContext.getString(R.string.invalid_month));
                } else if (!TextUtils.isEmpty(days) && (days == null || days.length() <= 0 || !days.matches("\\d{1,2}") ||
                        Integer.valueOf(days) <= 0 || Integer.valueOf(days) >= 31)) {
                    // Days are optional, but a non-empty value must be one or two digits from 1 to
                    // 30. For example, "31", "0" and "123" are rejected while "7" passes.
                    AppToast.showCenteredAsync(getString(R.string.enter_valid_days));
                } else {
                    // Builds the age from the non-empty parts, using the singular only when a part
                    // is exactly "1". Years "5" and months "1" give "5 Years 1 Month " with a
                    // trailing space, which the split in onCreateView drops.
                    patientAge = "";
                    if (years.length() > 0)
                        patientAge = patientAge + years + " Year" + (years.equalsIgnoreCase("1")
                                ? "" : "s") + " ";
                    if (months.length() > 0)
                        patientAge = patientAge + months + " Month" + (months.equalsIgnoreCase("1")
                                ? "" : "s") + " ";
                    if (days.length() > 0) {
                        patientAge = patientAge + days + " Day" + (days.equalsIgnoreCase("1") ? "" : "s");
                    }
                    // An empty string here means years, months and days were all blank.
                    if (patientAge.length() <= 0) {
                        AppToast.showCenteredAsync("Please enter atleast one field");
                    } else {
                        patientGender = GENDER_OPTIONS[genderSpinner.getSelectedItemPosition()];

                        // The assignment inside the condition reads weightValue from the field
                        // only when showWeight is true; otherwise the argument value stays. This
                        // first check lets any weight through when activityName is
                        // ChatMessagesActivity's class name, but the numeric check below applies
                        // to every caller.
                        if (showWeight && ((TextUtils.isEmpty(weightValue = weightField.getText().toString()))
                                || (!weightValue.matches("[0-9.]*"))
                                || (weightValue.equalsIgnoreCase("0")))
                                && !activityName.equalsIgnoreCase(ChatMessagesActivity.class.getName())) {
                            AppToast.showCenteredAsync(getResources().getString(R.string.weight_validity_text));
                        } else {
                            // Text made of digits and dots can still fail here: "0.0" parses to
                            // zero and "1.2.3" throws, so both end at the toast below.
                            boolean isWeightValid = false;
                            if (weightValue != null && !weightValue.isEmpty()) {
                                try {
                                    isWeightValid = Double.parseDouble(weightValue) > 0;
                                } catch (Exception e) {
                                    isWeightValid = false;
                                }
                            }

                            if (!isWeightValid) {
                                Toast.makeText(requireActivity(), getResources().getString(R.string.weight_validity_text), Toast.LENGTH_SHORT).show();
                            } else if (heightField.getText().toString() == null || heightField.getText().toString().isEmpty()) {
                                Toast.makeText(requireActivity(), getResources().getString(R.string.valid_height_text), Toast.LENGTH_SHORT).show();
                            } else {
                                // A date is required only when the not-applicable box is unchecked
                                // and lmpNotApplicable is true.
                                if (!lmpNotApplicableBox.isChecked() && (lmpNotApplicable && (lmpField.getText().toString() == null
                                        || lmpField.getText().toString().isEmpty()))) {
                                    Toast.makeText(requireActivity(), "Please select LMP date", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (heightField.getText().toString() != null && !heightField.getText().toString().isEmpty()) {
                                        heightValue = heightField.getText().toString();
                                        boolean isHeightValid;
                                        try {
                                            // Height must be a whole number above zero, so "170.5"
                                            // fails to parse and gets the height toast, as does
                                            // "0".
                                            isHeightValid = Integer.parseInt(heightValue) > 0;
                                        } catch (NumberFormatException e) {
                                            isHeightValid = false;
                                        }

                                        if (!isHeightValid) {
                                            Toast.makeText(requireActivity(), getResources().getString(R.string.valid_height_text), Toast.LENGTH_SHORT).show();
                                        } else {

                                            if (pointsField.getText().toString() != null) {
                                                pointsOfHistory = pointsField.getText().toString();
                                            }

                                            // The date is taken even when empty, and it is not
                                            // part of the null check below, so an empty string is
                                            // sent when nothing was picked.
                                            lmpDate = lmpField.getText().toString() != null ? lmpField.getText().toString() : "";

                                            if (listener != null) {
                                                // onSave is skipped if any of these is null, yet the
                                                // sheet still dismisses afterwards. pointsOfHistory
                                                // and lmpApplicableValue keep their argument values
                                                // unless the field or checkbox changed them.
                                                if (patientName != null
                                                        && patientAge != null
                                                        && patientGender != null
                                                        && weightValue != null
                                                        && heightValue != null
                                                        && lmpApplicableValue != null
                                                        && pointsOfHistory != null
                                                ) {
                                                    listener.onSave(patientName
                                                            , patientAge
                                                            , patientGender
                                                            , weightValue
                                                            , heightValue
                                                            , lmpDate
                                                            , lmpApplicableValue
                                                            , pointsOfHistory);
                                                }
                                            } else {
                                                AppAnalyticsEvents.logException(new Throwable("onSaveListener is null"));
                                            }
                                            // Reached whether or not a listener was set.
                                            dismiss();
                                        }
                                    } else {
                                        Toast.makeText(requireActivity(), getResources().getString(R.string.valid_height_text), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    // Clears the LMP date
    static void clearLmpDate(PatientDetailsDialog patientDetailsDialog) {
        // Needs lmpField, so it can only be called after onCreateView has assigned it.
        patientDetailsDialog.lmpField.setText("");
    }

    /**
     * Takes the month zero-based, as Calendar expects, so month 0 is written as "01". The
     * day-month-year text uses a US locale, so the digits do not follow the device's language
     * settings.
     */
    public static void setLmpDate(PatientDetailsDialog context, int year, int month, int dayOfMonth) {
        Calendar calendar = context.calendar;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        context.lmpField.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the keys written by newInstance. A missing key gives null, or false for
        // showWeight, and an exception is only logged, so the dialog still opens with whatever was
        // read.
        try {
            if (getArguments() != null) {
                patientAge = getArguments().getString("age");
                patientGender = getArguments().getString("gender");
                patientName = getArguments().getString("name");
                weightValue = getArguments().getString("weight");
                showWeight = getArguments().getBoolean("showWeight");
                heightValue = getArguments().getString("height");
                lmpDate = getArguments().getString("patientLMPDate");
                lmpApplicableValue = getArguments().getString("isLMPApplicable");
                pointsOfHistory = getArguments().getString("relevantPointsFromHistory");
                activityName = getArguments().getString("activityName");
            }
        } catch (Exception exp) {
            AppAnalyticsEvents.logException(exp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything from here to the save button sits in one try. A failure midway is only
        // printed and leaves the later views unset.
        final View view = inflater.inflate(R.layout.paper_patient_details, container, false);
        try {
            weightLayout = view.findViewById(R.id.weight_layout);

            weightField = view.findViewById(R.id.weight);
            lmpField = view.findViewById(R.id.lmpET);
            heightField = view.findViewById(R.id.height);
            lmpLayout = view.findViewById(R.id.lmpCL);
            lmpNotApplicableBox = view.findViewById(R.id.lmpNotApplicableCB);
            pointsField = view.findViewById(R.id.pointsOfHistoryET);
            detailsLayout = view.findViewById(R.id.editPatientDetailsLL);

            if (showWeight) {
                weightLayout.setVisibility(View.VISIBLE);

                // Only stored values that look numeric are prefilled: weight allows digits and
                // dots, height further down allows digits only. A stored "70 kg" therefore leaves
                // the weight field blank.
                if (!TextUtils.isEmpty(weightValue) && (weightValue.matches("[0-9.]*"))) {
                    weightField.setText(weightValue);
                }

            } else {
                weightLayout.setVisibility(View.GONE);
            }

            nameField = view.findViewById(R.id.name);
            if (!TextUtils.isEmpty(patientName)) {
                nameField.setText(patientName);
            }
            yearsField = view.findViewById(R.id.years);
            monthsField = view.findViewById(R.id.months);
            daysField = view.findViewById(R.id.days);

            if (!TextUtils.isEmpty(heightValue) && (heightValue.matches("[0-9]*"))) {
                heightField.setText(heightValue);
            }

            if (!TextUtils.isEmpty(lmpDate)) {
                lmpField.setText(lmpDate);
            }

            if (!TextUtils.isEmpty(pointsOfHistory)) {
                pointsField.setText(pointsOfHistory);
            }

            // Any stored value other than "yes" starts with the box checked and the date field
            // disabled.
            if (lmpApplicableValue.equals("yes")) {
                lmpNotApplicableBox.setChecked(false);
            } else {
                lmpNotApplicableBox.setChecked(true);
                lmpField.setEnabled(false);
            }

            // Reverses the format built in onClick, and "NA" counts as no age. One or two tokens:
            // "12" or "12 Years" fills years, "3 Months" fills months and "5 Days" fills days.
            // Four tokens: "2 Years 3 Months" fills years and months, "2 Years 4 Days" fills years
            // and days, and "3 Months 4 Days" fills months and days. Any other count is read as
            // years, months and days at indexes 0, 2 and 4.
            if (!StringUtils.isEmpty(patientAge) && !patientAge.equalsIgnoreCase("NA")) {
                String[] ageSplit = patientAge.split(" ");
                if (ageSplit.length <= 2) {
                    if (ageSplit.length > 1) {
                        if (ageSplit[1].startsWith("Y")) {
                            yearsField.setText(ageSplit[0]);
                        } else if (ageSplit[1].startsWith("M")) {
                            monthsField.setText(ageSplit[0]);
                        } else if (ageSplit[1].startsWith("D")) {
                            daysField.setText(ageSplit[0]);
                        }
                    } else {
                        yearsField.setText(ageSplit[0]);
                    }
                } else if (ageSplit.length == 4) {
                    if (ageSplit[1].startsWith("Y")) {
                        yearsField.setText(ageSplit[0]);
                        if (ageSplit[3].startsWith("M")) {
                            monthsField.setText(ageSplit[2]);
                        } else {
                            daysField.setText(ageSplit[2]);
                        }

                    } else {
                        monthsField.setText(ageSplit[0]);
                        daysField.setText(ageSplit[2]);
                    }

                } else {
                    yearsField.setText(ageSplit[0]);

                    monthsField.setText(ageSplit[2]);

                    daysField.setText(ageSplit[4]);

                }
            }

            genderSpinner = view.findViewById(R.id.gender_spinner);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity()
                    , android.R.layout.simple_spinner_dropdown_item
                    , GENDER_OPTIONS);
            genderSpinner.setAdapter(adapter);

            // Empty or "Male" selects the first entry and hides the LMP row. "Female" selects the
            // second, and any other text selects the third; both show the row and make a date
            // required.
            if (TextUtils.isEmpty(patientGender) || patientGender.equalsIgnoreCase("Male")) {
                genderSpinner.setSelection(0);
                lmpNotApplicable = false;
                lmpLayout.setVisibility(View.GONE);
            } else if (patientGender.equalsIgnoreCase("Female")) {
                genderSpinner.setSelection(1);
                lmpNotApplicable = true;
                lmpLayout.setVisibility(View.VISIBLE);
            } else {
                genderSpinner.setSelection(2);
                lmpNotApplicable = true;
                lmpLayout.setVisibility(View.VISIBLE);
            }

            final AppCompatTextView saveButton = view.findViewById(R.id.save);
            setupListeners();
            saveButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set up outside the try, so these use lmpField and detailsLayout directly; both are
        // assigned early in the try. One picker listener instance is passed to the opener attached
        // to the date field.
        final DatePickerListener datePickerListener = new DatePickerListener(this);

        lmpField.setOnClickListener(new DatePickerOpener(this, datePickerListener));

        detailsLayout.setOnClickListener(new KeyboardToggleClickListener(this));
        // Cleared once the age fields are filled, since onClick rebuilds patientAge from the
        // years, months and days fields on save.
        patientAge = "";
        return view;
    }

    /**
     * Called only after every check in onClick passes. The age arrives in the "N Years N Months N
     * Days" form, and isLmpApplicable as "yes", "no" or the original argument value.
     */
    public interface PatientDetailsListener {
        void onSave(String patientName, String patientAge, String patientGender
                , String weightValue, String heightValue, String lmpDate
                , String isLmpApplicable, String pointsOfHistory);
    }

}
