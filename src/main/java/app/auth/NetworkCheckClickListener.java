/*
 * Click handler for a sign-in provider button in the auth method picker. It first checks the
 * device's connectivity. When offline it shows a short no-internet Snackbar; otherwise it hands
 * the FirebaseAuth instance, the activity and the provider id from idpConfig to viewModel.i to
 * start sign-in.
 */
package app.auth;

import android.net.ConnectivityManager;
import android.view.View;

import com.firebase.ui.auth.AuthUI;
import com.quatevio.doctors.R;
import com.firebase.ui.auth.ui.idp.AuthMethodPickerActivity;
import com.firebase.ui.auth.viewmodel.c_2;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

public final class NetworkCheckClickListener implements View.OnClickListener {
    public final AuthMethodPickerActivity activity;
    public final c_2 viewModel;
    public final AuthUI.IdpConfig idpConfig;

    public NetworkCheckClickListener(AuthMethodPickerActivity activity,
                                     c_2 viewModel, AuthUI.IdpConfig idpConfig) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.idpConfig = idpConfig;
    }

    @Override
    public final void onClick(View v) {
        int i = AuthMethodPickerActivity.i;
        AuthMethodPickerActivity activity = this.activity;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getApplicationContext().getSystemService("connectivity");
        // Any of three conditions counts as offline: there is no ConnectivityManager, there is no
        // active network, or the active network is neither connected nor connecting. In each of
        // these cases sign-in is not started.
        if (connectivityManager == null ||
                connectivityManager.getActiveNetworkInfo() == null ||
                !connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
            // A duration of -1 is Snackbar.LENGTH_SHORT, and anchoring to android.R.id.content
            // places the bar over the activity's whole content view.
            Snackbar.make(
                    activity.findViewById(android.R.id.content),
                    activity.getString(R.string.fui_no_internet),
                    -1)
                    .show();
        } else {
            FirebaseAuth auth = activity.z0().f();
            String providerId = idpConfig.d();
            viewModel.i(auth, activity, providerId);
        }
    }
}
