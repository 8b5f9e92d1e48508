package feedback;

import android.widget.CompoundButton;

/**
 * Bound only to the last option row of the positive sheet, which serves as the Other choice.
 */
public final class OtherCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PositiveFeedbackSheet instance;

    public OtherCheckedListener(PositiveFeedbackSheet bottomSheet) {
        this.instance = bottomSheet;
    }

    /**
     * Handles the checked state changes for the "Other" (last) item in the feedback list.
     * Shows or hides the reason input field based on the checkbox's checked state.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        PositiveFeedbackSheet.toggleReasonField(this.instance, bl);
    }
}
