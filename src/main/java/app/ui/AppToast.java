/*
 * Static helpers that show short or long platform toasts using the application context stored in
 * ApplicationValues. Every static method except showCentered posts its work to a main-looper
 * Handler, so callers on any thread are served. An exception raised while posting is reported
 * through AppAnalyticsEvents instead of propagating, but exceptions thrown inside the posted
 * runnables are not caught by those handlers.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;

public final class AppToast extends Toast {
    public AppToast(final Context context) {
        super(context);
    }

    public static void showBottom(final String message) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    Toast toast = Toast.makeText(ApplicationValues.appContext, message, 0);
                    // Gravity 80 is Gravity.BOTTOM, and duration 0 is LENGTH_SHORT.
                    toast.setGravity(80, 0, 0);
                    toast.show();
                }
            });
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    public static void showLoading(final Context context) {
        try {
            new Handler(Looper.getMainLooper()).post(new LoadingToastRunnable(context));
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    public static void showInternetToast(final Activity activity, final String message) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    // The two-argument inflate attaches the row to toast_container when that view
                    // exists and then returns the container, whose tree the text lookup searches;
                    // the activity must still be alive when this runs.
                    View view = activity.getLayoutInflater().inflate(R.layout.row_internet_toast, activity.findViewById(R.id.toast_container));
                    AppCompatTextView text = view.findViewById(androidx.media.R.id.text);
                    text.setText(message);
                    Toast toast = new Toast(ApplicationValues.appContext);
                    // Gravity 16 centers the toast vertically and duration 1 is LENGTH_LONG;
                    // setView is what gives this toast its custom layout.
                    toast.setGravity(16, 0, 0);
                    toast.setDuration(1);
                    toast.setView(view);
                    toast.show();
                }
            });
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    public static void showCentered(final String message) {
        // Runs on the calling thread, which needs a Looper, normally the main thread; use
        // showCenteredAsync from other threads. Gravity 17 is Gravity.CENTER.
        Toast toast = Toast.makeText(ApplicationValues.appContext, message, 0);
        toast.setGravity(17, 0, 0);
        toast.show();
    }

    public static void showCenteredAsync(final String message) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    Toast toast = Toast.makeText(ApplicationValues.appContext, message, 0);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
            });
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }
}
