/*
 * Dispatches a click by a kind code fixed at construction, casting the stored target to the type
 * that kind needs. Kind 0 cancels the schedule confirmation, kind 1 toggles a feedback checkbox,
 * kind 2 confirms opening a chat, and every other kind runs the past consultations screen's
 * action.
 */
package app.calldialog;

import android.view.View;
import android.widget.CheckBox;

import com.quatevio.doctors.R;
import com.quatevio.doctors.chat.screens.ChatOpenConfirmationActivity;
import com.quatevio.doctors.consult.screens.PastConsultationsActivity;

import feedback.PositiveFeedbackSheet;

public final class ConsultActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ConsultActionClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ConfirmScheduleFragment.cancelSchedule((ConfirmScheduleFragment) obj);
                return;
            case 1:
                // For kind 1 the target is a parent view, and its feedback_checkbox is flipped. A
                // click on the wrapping view therefore toggles the box: checked becomes unchecked,
                // and unchecked becomes checked.
                View view2 = (View) obj;
                int i2 = PositiveFeedbackSheet.DEFAULT_VALUE;
                boolean checked = ((CheckBox) view2.findViewById(R.id.feedback_checkbox)).isChecked();
                ((CheckBox) view2.findViewById(R.id.feedback_checkbox)).setChecked(!checked);
                return;
            case 2:
                ChatOpenConfirmationActivity.onConfirmClick((ChatOpenConfirmationActivity) obj);
                return;
            default:
                PastConsultationsActivity.onActionClick((PastConsultationsActivity) obj);
                return;
        }
    }
}
