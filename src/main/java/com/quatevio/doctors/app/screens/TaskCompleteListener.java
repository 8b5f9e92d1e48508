/*
 * Completion handler for Play services tasks with two roles chosen by kind. For kind 0, target is
 * a PreRegistrationActivity. If the task succeeded and the current doctor's id appears in the
 * comma-separated old_flow_doctor preference, the priority flow is switched off. The home screen
 * then starts and the activity finishes either way. Any other kind passes target to
 * SettingsActivity.SignOutHandler.onSignOutComplete, as DialogClickListener does with kind 1.
 */
package com.quatevio.doctors.app.screens;

import android.app.Activity;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.consult.screens.HomeScreenActivity;
import com.quatevio.doctors.settings.activities.SettingsActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.preferences.PriorityPrefs;

public final class TaskCompleteListener implements OnCompleteListener {
    public final Object target;
    public final int kind;

    public TaskCompleteListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 0:
                Activity activity = (PreRegistrationActivity) target;
                if (task.isSuccessful()) {
                    // comma-separated list of doctor ids
                    String oldFlowDoctors = ApplicationValues.preferences.getString("old_flow_doctor");
                    // Values shorter than two characters skip the id check entirely.
                    if (oldFlowDoctors.length() > 1) {
                        String id = ApplicationValues.doctor.getId();
                        // A null, empty or "NA" id (in any letter case) never matches an entry.
                        if (id != null && !id.equals("") && !id.equalsIgnoreCase("NA")) {
                            String[] doctorIds = oldFlowDoctors.split(",");
                            for (String doctorId : doctorIds) {
                                // Case is ignored and the first hit ends the loop; for example, id
                                // "D12" against "d12,d40" matches on the first entry.
                                if (id.equalsIgnoreCase(doctorId)) {
                                    PriorityPrefs.setPriorityFlow(false);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Runs whether or not the task succeeded, so a failure still leads to the home
                // screen.
                HomeScreenActivity.startHome(activity);
                activity.finish();
                break;
            default:
                SettingsActivity.SignOutHandler.onSignOutComplete((SettingsActivity.SignOutHandler) target);
                break;
        }
    }
}
