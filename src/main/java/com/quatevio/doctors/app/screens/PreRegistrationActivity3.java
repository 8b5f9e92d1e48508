/*
 * Subclass of PreRegistrationActivity that keeps its sign-in and checks, and swaps only the home
 * step, the update prompt's listeners and the injection call.
 */
package com.quatevio.doctors.app.screens;

import android.app.AlertDialog;

import com.quatevio.doctors.chat.presenter.ChatTaskHandler;
import com.quatevio.doctors.common.ApplicationValues;

import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.ui.callbacks.FlowCompleteListener;

/**
 * The newer pre-registration screen: the same sign-in, with the remote-configuration step of the
 * launcher (FlowCompleteListener) and its own update prompt.
 */
public class PreRegistrationActivity3 extends PreRegistrationActivity {

    @Override
    void openHome() {
        // Same success-only chain as the parent: ChatTaskHandler(1) runs on a successful fetch,
        // and FlowCompleteListener(this, 1) runs on completion either way.
        ApplicationValues.remoteConfig.fetch().onSuccessTask(new ChatTaskHandler(1))
                .addOnCompleteListener(new FlowCompleteListener(this, 1));
    }

    @Override
    void showUpdateDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Update required")
                .setMessage("This version of the app is no longer supported. Please update to continue.")
                .setPositiveButton("Update", null)
                .setNegativeButton("Close", new CancelClickListener(this))
                .setCancelable(false)
                .create();
        dialog.setOnShowListener(new PreRegistrationDialogShowListener(this, dialog));
        dialog.show();
    }

    /**
     * Uses its own inject method, which has to fill the inherited presenter field before the
     * parent's checkDoctor runs.
     */
    @Override
    public void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectPreRegistration3(this);
    }
}
