/*
 * Reacts when the RegisterActivity email field gains focus while it is empty and the GET_ACCOUNTS
 * permission is granted. It then launches the Play services account picker, limited to Google and
 * legacy IMAP account types, with request code 1234 so the activity can recognise the result.
 * Losing focus, a non-empty field or a missing permission leaves the listener doing nothing.
 */
package com.quatevio.doctors.app.screens;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.AccountPicker;

final class EmailFocusListener implements View.OnFocusChangeListener {

    final RegisterActivity activity;

    EmailFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if(hasFocus){
            if(TextUtils.isEmpty(activity.emailInput.getText())){

                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                    AccountManager accountManager = AccountManager.get(activity);
                    Account[] accounts = accountManager.getAccounts();
                    for (Account account : accounts) {
                        String my_email = account.name;
                    }
                    // No account is preselected and no list of allowed accounts is given, so the
                    // account types alone filter the choices. With false, the picker need not
                    // prompt when only one account fits.
                    Intent googlePicker = AccountPicker.newChooseAccountIntent(null,
                            null, new String[]{"com.google",
                                    "com.google.android.legacyimap"},
                            false, null, null, null, null);

                    PackageManager packageManager = activity.getPackageManager();
                    // Starts the picker only if some activity can handle the intent, which avoids
                    // ActivityNotFoundException on devices without one.
                    if (packageManager.resolveActivity(googlePicker, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        activity.startActivityForResult(googlePicker, PICK_EMAIL_REQUEST_CODE);
                    }
                }
            }
        }
    }

    /**
     * Private here, so the activity's result handling has to compare against the literal value
     * 1234 on its own.
     */
    private static final int PICK_EMAIL_REQUEST_CODE = 1234;

}
