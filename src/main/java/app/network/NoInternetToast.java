/*
 * Runnable that shows a long toast with the no-internet message using the application context, so
 * it needs no activity to run.
 */
package app.network;

import android.widget.Toast;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;

public final class NoInternetToast implements Runnable {
    @Override
    public final void run() {
        android.widget.Toast.makeText(ApplicationValues.appContext, R.string.no_internet_message, Toast.LENGTH_LONG).show();
    }
}
