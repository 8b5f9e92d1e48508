/*
 * Dispatches a click by a kind code set at construction. Kind 0 schedules a call from
 * ScheduleCallSheet, 1 toggles the terms checkbox, and any other kind passes the clicked view to
 * the video call screen's CallScreenControl.
 */
package app.calldialog;

import android.view.View;

import com.quatevio.doctors.onboarding.acitivities.TermsAndCondition;
import com.quatevio.doctors.videovoip.ui.VideoCallActivity;

/**
 * The target must be of the type its kind casts to, or the click throws ClassCastException.
 */
public final class NavClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NavClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ScheduleCallSheet.scheduleCall((ScheduleCallSheet) obj);
                return;
            case 1:
                TermsAndCondition.toggleCheckBox((TermsAndCondition) obj);
                return;
            default:
                ((VideoCallActivity) obj).CallScreenControl(view);
                return;
        }
    }
}
