/*
 * Routes a view click to one of several screens by an integer action code fixed at construction,
 * casting the stored target to the type that code expects. Codes 0 to 3 call into a call-line
 * options sheet, the schedule confirmation sheet, a thanks feedback sheet and the terms screen.
 * Any other code forwards the clicked view to the video call screen.
 */
package app.calldialog;

import android.content.Intent;
import android.view.View;

import com.quatevio.doctors.app.MainActivity;
import com.quatevio.doctors.onboarding.acitivities.TermsAndCondition;
import com.quatevio.doctors.videovoip.ui.VideoCallActivity;

import app.preferences.SecurePrefs;
import feedback.ThanksFeedbackSheet;

/**
 * The action code and the target must match: a mismatched pair is only caught by a
 * ClassCastException at click time, not at construction.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0:
                CallLineOptionsSheet.onActionClick((CallLineOptionsSheet) obj);
                return;
            case 1:
                ConfirmScheduleFragment.submitSchedule((ConfirmScheduleFragment) obj);
                return;
            case 2:
                ThanksFeedbackSheet thanksFeedbackSheet = (ThanksFeedbackSheet) obj;
                int i2 = ThanksFeedbackSheet.DEFAULT_VALUE;
                thanksFeedbackSheet.dismiss();
                return;
            case 3:
                TermsAndCondition termsAndCondition = (TermsAndCondition) obj;
                int i3 = TermsAndCondition.DEFAULT_FLAG;
                termsAndCondition.getClass();
                // Accepting the terms opens the main screen and stores both the terms and welcome
                // flags as "true". It then finishes this screen so back navigation does not return
                // to it.
                termsAndCondition.startActivity(new Intent(termsAndCondition, MainActivity.class));
                SecurePrefs.putStringPref("terms_and_conditions", "true");
                SecurePrefs.putStringPref("welcome_screen", "true");
                termsAndCondition.finish();
                return;
            // Every code outside 0 to 3 lands here, and the clicked view itself is passed on.
            default:
                ((VideoCallActivity) obj).CallScreenControl(view);
                return;
        }
    }
}
