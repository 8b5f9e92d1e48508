/*
 * Editable patient form row: it binds existing details into the inputs, and on save it reads the
 * inputs into a new PatientDetails. The values are then validated in a fixed order, a display age
 * string is built, and the object is handed to the prescription fragment. The first failing check
 * shows a centered toast and returns, so the fragment receives only details that passed every
 * check.
 */
package app.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.InputUtils;
import com.quatevio.doctors.common.StringUtils;
import com.quatevio.doctors.epharma.objects.PatientDetails;

import fragments.PrescriptionFragment;
import listeners.ActionListener;
import app.ui.AppToast;

public final class PatientDetailsViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private ActionListener listener;

    private AppCompatEditText diagnosisInput;
    private AppCompatEditText nameInput;
    private AppCompatEditText ageYearsInput;
    private AppCompatEditText ageMonthsInput;
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;

    public PatientDetailsViewHolder(View itemView, ActionListener listener) {
        super(itemView);

        this.listener = listener;

        diagnosisInput = itemView.findViewById(R.id.diagnosis_input);
        nameInput = itemView.findViewById(R.id.name_input);
        ageYearsInput = itemView.findViewById(R.id.age_years_input);
        ageMonthsInput = itemView.findViewById(R.id.age_months_input);
        genderGroup = itemView.findViewById(R.id.gender_rg);
        maleButton = itemView.findViewById(R.id.male_rb);
        femaleButton = itemView.findViewById(R.id.female_rb);

        ((AppCompatTextView) itemView.findViewById(R.id.save)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PatientDetails details = new PatientDetails();
        details.setDiagnosis(diagnosisInput.getText().toString());
        details.setName(nameInput.getText().toString());
        details.setAgeYears(ageYearsInput.getText().toString());
        details.setAgeMonths(ageMonthsInput.getText().toString());
        // Any state other than the male button being checked, including no selection (-1), is
        // recorded as FEMALE.
        details.setGender(genderGroup.getCheckedRadioButtonId() == maleButton.getId() ? "MALE" : "FEMALE");

        if (StringUtils.isEmptyOrNa(details.getDiagnosis())) {
            AppToast.showCentered("Diagnosis cannot be empty or NA");
            return;
        }

        if (StringUtils.isEmptyOrNa(details.getName())) {
            AppToast.showCentered("Name cannot be empty or NA");
            return;
        }

        // Age fails only when both years and months are empty or NA; either one alone passes this
        // check.
        if (StringUtils.isEmptyOrNa(details.getAgeYears()) && StringUtils.isEmptyOrNa(details.getAgeMonths())) {
            AppToast.showCentered("Age cannot be empty or NA");
            return;
        }


        // Years and months are validated separately by InputUtils, and their messages come from
        // string resources shown with the async toast variant.
        if (!InputUtils.isValidAge(details.getAgeYears())) {
            AppToast.showCenteredAsync(ApplicationValues.appContext.getString(R.string.valid_patient_age));
            return;
        }

        if (!InputUtils.isValidMonths(details.getAgeMonths())) {
            AppToast.showCenteredAsync(ApplicationValues.appContext.getString(R.string.invalid_month));
            return;
        }

        // Worked example: years "1" and months "3" give "1 Year 3 Months"; years "2" and months
        // "1" give "2 Years 1 Month".
        String age = details.getAgeYears() + " Year" +
                (details.getAgeYears().equalsIgnoreCase("1") ? "" : "s") + " ";

        details.setAge(age + details.getAgeMonths() + " Month" +
                (details.getAgeMonths().equalsIgnoreCase("1") ? "" : "s"));

        // After validation passes, a null listener means the details are silently dropped;
        // otherwise the listener must be a PrescriptionFragment.
        if (listener != null) ((PrescriptionFragment) listener).savePatientDetails(details);
    }

    /**
     * Fills only inputs that have usable values; fields that are empty or NA leave the current
     * input text untouched rather than clearing it.
     */
    public void bindPatientDetails(PatientDetails details) {
        if (!StringUtils.isEmptyOrNa(details.getDiagnosis())) {
            diagnosisInput.setText(details.getDiagnosis());
        }

        if (!StringUtils.isEmptyOrNa(details.getName())) {
            nameInput.setText(details.getName());
        }

        // Ages are filled only when they are all digits, so a value such as "2y" is not put into
        // the input.
        if (!StringUtils.isEmptyOrNa(details.getAgeYears()) && TextUtils.isDigitsOnly(details.getAgeYears())) {
            ageYearsInput.setText(details.getAgeYears());
        }

        if (!StringUtils.isEmptyOrNa(details.getAgeMonths()) && TextUtils.isDigitsOnly(details.getAgeMonths())) {
            ageMonthsInput.setText(details.getAgeMonths());
        }

        // Any gender starting with M in any case, such as "male" or "M", selects male; anything
        // else, including empty or NA, selects female.
        if (!StringUtils.isEmptyOrNa(details.getGender()) && details.getGender().toUpperCase().startsWith("M")) {
            genderGroup.check(maleButton.getId());
        } else {
            genderGroup.check(femaleButton.getId());
        }
    }
}
