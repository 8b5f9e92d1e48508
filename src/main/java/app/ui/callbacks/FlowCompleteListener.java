/*
 * Runs when a task finishes and moves the user from the current screen to the home screen. If the
 * task succeeded, it first turns off the priority flow when the current doctor's id appears in the
 * remote config list. Mode 0 expects a MainActivity and starts HomeScreenActivity with an intent.
 * Any other mode expects a PreRegistrationActivity3 and uses HomeScreenActivity.startHome.
 * Navigation and finish happen whether the task succeeded or not.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.preferences.PriorityPrefs;
import com.quatevio.doctors.app.MainActivity;
import com.quatevio.doctors.app.screens.PreRegistrationActivity3;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.consult.screens.HomeScreenActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FlowCompleteListener implements OnCompleteListener {

    /**
     * 0 selects the MainActivity path and every other value the registration path, so the activity
     * passed in must match or the cast throws ClassCastException.
     */
    public final int mode;
    public final Activity activity;

    public FlowCompleteListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        switch (mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.activity;
                if (task.isSuccessful()) {
                    String str = ApplicationValues.remoteConfig.getString("old_flow_doctor");
                    // A value of zero or one character counts as no list. For example, "d1,D2"
                    // with current id "d2" matches case-insensitively and turns the priority flow
                    // off.
                    if (str.length() > 1) {
                        String currDoc = ApplicationValues.currentDoctor.getId();
                        if (currDoc != null && !currDoc.equals("") && !currDoc.equalsIgnoreCase("NA")) {
                            // Entries are compared without trimming, so in "d1, d2" the second id
                            // is " d2" and does not equal "d2".
                            String[] priorityDocs = str.split(",");
                            for (String priorityDoc : priorityDocs) {
                                if (currDoc.equalsIgnoreCase(priorityDoc)) {
                                    // Only ever writes false; a doctor not in the list leaves the
                                    // stored flag unchanged.
                                    PriorityPrefs.setPriorityFlow(false);
                                    break;
                                }
                            }
                        }
                    }
                }
                mainActivity.startActivity(new Intent(mainActivity, HomeScreenActivity.class));
                mainActivity.finish();
                break;
            default:
                Activity registrationActivity = (PreRegistrationActivity3) activity;
                if (task.isSuccessful()) {
                    String str = ApplicationValues.remoteConfig.getString("old_flow_doctor");
                    if (str.length() > 1) {
                        String currDoc = ApplicationValues.currentDoctor.getId();
                        if (currDoc != null && !currDoc.equals("") && !currDoc.equalsIgnoreCase("NA")) {
                            String[] priorityDocs = str.split(",");
                            for (String priorityDoc : priorityDocs) {
                                if (currDoc.equalsIgnoreCase(priorityDoc)) {
                                    PriorityPrefs.setPriorityFlow(false);
                                    break;
                                }
                            }
                        }
                    }
                }
                HomeScreenActivity.startHome(registrationActivity);
                registrationActivity.finish();
                break;
        }
    }
}
