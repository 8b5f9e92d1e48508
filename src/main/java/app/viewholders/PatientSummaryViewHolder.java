/*
 * Read-only patient summary row showing the name, a combined age and gender line, and the
 * diagnosis, with an edit link that asks the prescription fragment to reopen the details form.
 */
package app.viewholders;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.epharma.objects.PatientDetails;

import fragments.PrescriptionFragment;
import listeners.ActionListener;

public final class PatientSummaryViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private ActionListener listener;

    private AppCompatTextView nameText;
    private AppCompatTextView ageGenderText;
    private AppCompatTextView diagnosisText;

    public PatientSummaryViewHolder(View itemView, ActionListener listener) {
        super(itemView);

        this.listener = listener;

        nameText = itemView.findViewById(R.id.name);
        ageGenderText = itemView.findViewById(R.id.age_gender);
        ((AppCompatTextView) itemView.findViewById(R.id.edit)).setOnClickListener(this);
        diagnosisText = itemView.findViewById(R.id.diagnosis);
    }

    @Override
    public void onClick(View v) {
        // The listener must be a PrescriptionFragment for the cast to succeed.
        if (listener != null) ((PrescriptionFragment) listener).editPatientDetails();
    }

    /**
     * Builds the age part from whichever of years and months are non-empty, then appends the
     * upper-cased gender; getGender must return non-null because toUpperCase is called on it.
     */
    public void bind(PatientDetails details) {
        String name = details.getName();
        nameText.setText(name);

        String ageText = "";
        if (!TextUtils.isEmpty(details.getAgeYears())) {
            // Both the singular and plural forms end with a space so months can follow, and the
            // trim below removes that space when months are absent. E.g. years "1" with months
            // empty gives "1 Year", and with gender "male" the line reads "1 Year, MALE".
            ageText += details.getAgeYears() + " Year" +
                    (details.getAgeYears().equalsIgnoreCase("1") ? " " : "s ");
        }

        if (!TextUtils.isEmpty(details.getAgeMonths())) {
            ageText += details.getAgeMonths() + " Month" +
                    (details.getAgeMonths().equalsIgnoreCase("1") ? "" : "s");
        }

        ageText = ageText.trim();

        String genderText = details.getGender().toUpperCase();
        String ageGender = ageText + ", " + genderText;

        ageGenderText.setText(ageGender);

        String diagnosis = details.getDiagnosis();
        diagnosisText.setText(diagnosis);
    }
}
