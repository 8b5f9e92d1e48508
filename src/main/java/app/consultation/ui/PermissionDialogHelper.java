package app.consultation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quatevio.doctors.R;

import listeners.PermissionGrantListener;

/**
 * The permission prompts of the home screen: a rationale before the system request, and a pointer
 * to the app settings once a permission is denied for good.
 */
public final class PermissionDialogHelper {
    private AlertDialog rationaleDialog;
    private PermissionGrantListener grantListener;

    /**
     * Shows why the permissions are needed. Continue dismisses it and asks for them; the close icon
     * only dismisses it.
     */
    public final void showPermissionRationaleDialog(Activity activity, String message, PermissionGrantListener listener) {
        grantListener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_rationale, null);
        ((TextView) view.findViewById(R.id.permission_message)).setText(message);
        view.findViewById(R.id.permission_continue).setOnClickListener(v -> onRationaleDismissed(this));
        view.findViewById(R.id.permission_close).setOnClickListener(v -> dismissRationaleDialog(this));
        rationaleDialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        rationaleDialog.show();
    }

    public final void showPermissionDeniedDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void dismissRationaleDialog(PermissionDialogHelper helper) {
        if (helper.rationaleDialog != null) {
            helper.rationaleDialog.dismiss();
        }
    }

    public static void onRationaleDismissed(PermissionDialogHelper helper) {
        dismissRationaleDialog(helper);
        if (helper.grantListener != null) {
            helper.grantListener.run();
        }
    }
}
