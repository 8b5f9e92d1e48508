package listeners;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Run when the doctor accepts the permission rationale: asks the system for the permissions that
 * needed the explanation, with the request code HomeScreenActivity checks (10001).
 */
public final class PermissionGrantListener implements Runnable {
    public final Activity activity;
    public final ArrayList<String> permissions;

    public PermissionGrantListener(Activity activity, ArrayList<String> permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public final void run() {
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 10001);
    }
}
