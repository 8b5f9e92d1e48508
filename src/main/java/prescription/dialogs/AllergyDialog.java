/*
 * Records a patient's allergies on the shared SummaryState consultation. It lists stored allergies
 * and lets the user pick Yes or No. On Next with Yes, it tells the MedicineActivity to mark the
 * typed allergy and appends it to the stored text. With No, it asks the activity to show
 * allergies. The callback must be a MedicineActivity, since every use casts it.
 */
package prescription.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.AllergyListener;
import app.state.SummaryState;
import app.ui.FullScreenDialog;
import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.summary.activities.MedicineActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AllergyDialog extends FullScreenDialog implements RadioGroup.OnCheckedChangeListener {

    /**
     * Starts true, so pressing Next before any radio choice behaves as Yes.
     */
    private boolean hasAllergies = true;
    private final Context context;
    private AllergyListener callback;
    private RadioGroup allergyGroup;
    private RadioButton noRadio;
    private EditText medicineInput;
    private TextView nextButton;
    private TextView backButton;
    private EditText allergyContainer;
    private TextView dummyAllergyView;
    private List<String> allergies = new ArrayList<>();

    public AllergyDialog(Context context, AllergyListener listener) {
        super(context);
        this.context = context;
        this.callback = listener;
    }

    private void populateAllergies() {

        // Null or empty stored allergies hide both the list and its label.
        if (SummaryState.consultation.getAllergies() == null || SummaryState.consultation.getAllergies().length() == 0) {
            allergyContainer.setVisibility(View.GONE);
            dummyAllergyView.setVisibility(View.GONE);
            return;
        }

        allergyContainer.setVisibility(View.VISIBLE);
        dummyAllergyView.setVisibility(View.VISIBLE);

        // Stored text is split on the pipe character and written one trimmed entry per line, e.g.
        // "Peanuts | Dust" becomes "Peanuts" and "Dust". The container is appended to, never
        // cleared.
        List<String> al = new ArrayList<>(Arrays.asList(SummaryState.consultation.getAllergies().split("\\|")));
        for (String a : al) {
            TextView tv = new TextView(context);
            tv.setTextColor(context.getColor(R.color.black));
            tv.setPadding(DoctorAppUtils.dpToPx(8.0F), DoctorAppUtils.dpToPx(3.0F), DoctorAppUtils.dpToPx(8.0F), DoctorAppUtils.dpToPx(3.0F));
            tv.setTextSize(13);
            tv.setText(a.trim());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams);
            tv.setLayoutParams(DoctorAppUtils.createMarginLayoutParams(0, DoctorAppUtils.dpToPx(4.0F), DoctorAppUtils.dpToPx(4.0F), 0));
            allergyContainer.append(a.trim()+"\n");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.patient_allergy_paper;
    }

    /**
     * Back goes to the activity instead of just closing the dialog.
     */
    @Override
    public void onBackPressed() {
        ((MedicineActivity) callback).onBackPressed();

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.allergy_yes) {
            medicineInput.setEnabled(true);
            hasAllergies = true;
        } else if (i == R.id.allergy_no) {
            // Choosing No disables input, wipes the stored allergies and repopulates. That call
            // now takes the empty branch and hides the list.
            medicineInput.setEnabled(false);
            SummaryState.consultation.setAllergies("");
            populateAllergies();

            hasAllergies = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.next_btn:
                String selectedMedicine = medicineInput.getText().toString();
                // With Yes, the entry must have at least three characters; shorter input only
                // shows a toast and leaves the dialog open.
                if (hasAllergies) {
                    //Add allergies
                    if (medicineInput.getText().toString().length() > 2) {
                        ((MedicineActivity) callback).markAllergic(selectedMedicine);
                        String allergyData = medicineInput.getText().toString();
                        String alDatabase = SummaryState.consultation.getAllergies();
                        // The first allergy replaces a null or empty value, and later ones are
                        // joined with a newline, e.g. "Peanuts" then "Dust" gives "Peanuts\nDust".
                        if (SummaryState.consultation.getAllergies() == null || SummaryState.consultation.getAllergies().isEmpty()) {
                            SummaryState.consultation.setAllergies(allergyData);
                        } else {
                            SummaryState.consultation.setAllergies(alDatabase + "\n" + allergyData);
                        }
                        dismiss();
                    } else {
                        Toast.makeText(ApplicationValues.appContext, "Please enter allergy details", Toast.LENGTH_LONG).show();
                    }
                } else {
                    //Show allergies
                    ((MedicineActivity) callback).showAllergies();
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allergyGroup = findViewById(R.id.allergy_radio_group);
        RadioButton yesRadio = findViewById(R.id.allergy_yes);
        noRadio = findViewById(R.id.allergy_no);
        medicineInput = findViewById(R.id.allergy_meds);
        nextButton = findViewById(R.id.next_btn);
        backButton = findViewById(R.id.back_btn);
        allergyContainer = findViewById(R.id.allergies_container);
        dummyAllergyView = findViewById(R.id.known_allergy_dummy);


        allergyGroup.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        noRadio.setOnClickListener(this);
        // Runs last because it needs the container and label fields found above.
        populateAllergies();
    }

}
