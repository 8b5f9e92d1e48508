package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quatevio.doctors.app.MainActivity;

/**
 * The update prompt's positive button: opens this app's store listing in its own task. The
 * prompt stays open, so the app cannot be used until it is updated.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
