/*
 * Asks the user for yes, no or not sure. On confirm, it passes the answer as text to the
 * DiagnosisActivity given through setListener and closes. Confirm stays disabled until the radio
 * selection first changes; cancel just closes.
 */
package prescription.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.callbacks.DiagnosisCallback;
import app.ui.AppToast;
import app.ui.FullScreenDialog;
import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.activities.DiagnosisActivity;

/**
 * Dialog asking whether the patient's condition is chronic
 */

public final class ChronicConditionDialog extends FullScreenDialog implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup choiceGroup;
    private RadioButton yesButton;
    private RadioButton noButton;
    private Context context;

    public void setListener(DiagnosisCallback listener) {
        this.listener = listener;
    }

    /**
     * Must be a DiagnosisActivity, since confirm casts it. If it was never set, confirm still
     * closes the dialog without saving anything.
     */
    private DiagnosisCallback listener;
    private AppCompatTextView confirmButton;


    public ChronicConditionDialog(@NonNull Context context) {
        super(context);
        this.context = context;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.paper_chronic_patient;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Any selection change, even one that clears the group, enables confirm and gives it the
        // active background.
        confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dynamic_custom_btn_quatevio));
        confirmButton.setEnabled(true);


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:

                // The group can still have nothing checked, e.g. after being cleared, so confirm
                // checks again and shows a toast instead of saving.
                if (choiceGroup.getCheckedRadioButtonId() == -1) {
                    AppToast.showCenteredAsync("Please select an option to continue");
                    return;
                }
                String selectedChoice = "Yes";
                if (choiceGroup.getCheckedRadioButtonId() == yesButton.getId()) {
                    selectedChoice = "Yes";
                } else if (choiceGroup.getCheckedRadioButtonId() == noButton.getId()) {
                    selectedChoice = "No";
                } else {
                    // Any other checked id, such as the not_sure button, maps to "Not Sure".
                    selectedChoice = "Not Sure";
                }
                if (listener != null) {
                    ((DiagnosisActivity) listener).saveDiagnosis(selectedChoice);
                }
                dismiss();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choiceGroup = findViewById(R.id.chronic_options);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        RadioButton dontKnowButton = findViewById(R.id.not_sure);

        choiceGroup.setOnCheckedChangeListener(this);
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        // Stays disabled until onCheckedChanged runs.
        confirmButton.setEnabled(false);
        AppCompatTextView cancelBtn = findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(this);
    }
}
