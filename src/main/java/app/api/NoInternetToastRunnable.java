/*
 * Shows the localized no-internet message as a long toast, using the application context.
 */
package app.api;

import android.widget.Toast;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;

public final class NoInternetToastRunnable implements Runnable {
    @Override
    public final void run() {
        Toast.makeText(ApplicationValues.appContext, R.string.no_internet_message, 1).show();
    }
}
