package listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Wires the positive button of the force-update dialog once it is on screen. A View listener
 * replaces the default dismiss, so the dialog stays open and the store listing opens on each tap.
 */
public final class ForceUpdateShowListener implements DialogInterface.OnShowListener {
    public final Activity activity;
    public final AlertDialog dialog;

    public ForceUpdateShowListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("%s?id=%s", "https://play.google.com/store/apps/details",
                            activity.getPackageName())));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        });
    }
}
