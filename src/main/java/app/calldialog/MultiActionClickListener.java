/*
 * Dispatches a click by an action code fixed at construction. Code 0 closes the advice prompt, 1
 * opens ScheduleFragment's time picker, 2 submits positive feedback, 3 runs the consultation
 * fragment's action, and any other code passes the target to a static SearchView method. Each code
 * casts the target to its own type, so the code and target must be paired correctly.
 */
package app.calldialog;

import android.view.View;

import com.google.android.material.search.SearchView;

import app.medicine.ConsultationFragment;
import feedback.PositiveFeedbackSheet;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MultiActionClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                AdvicePromptBottomSheet.Companion.onAdvicePromptClosed((AdvicePromptBottomSheet) obj);
                return;
            case 1:
                ScheduleFragment scheduleFragment = (ScheduleFragment) obj;
                int i2 = ScheduleFragment.DEFAULT_STATE;
                scheduleFragment.showTimePicker();
                return;
            case 2:
                PositiveFeedbackSheet.onSubmit((PositiveFeedbackSheet) obj);
                return;
            case 3:
                ConsultationFragment.onActionClicked((ConsultationFragment) obj);
                return;
            default:
                SearchView.c((SearchView) obj);
                return;
        }
    }
}
