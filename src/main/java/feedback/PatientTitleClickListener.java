package feedback;

import android.view.View;

/**
 * Opens or closes the patient section of the negative sheet when its title row is tapped.
 */
public final class PatientTitleClickListener implements View.OnClickListener {

    public final NegativeFeedbackSheet sheet;

    public PatientTitleClickListener(NegativeFeedbackSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        NegativeFeedbackSheet.togglePatientSection(this.sheet);
    }
}
