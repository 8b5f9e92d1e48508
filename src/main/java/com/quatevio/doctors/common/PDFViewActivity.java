package com.quatevio.doctors.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a downloaded PDF; a protected document asks for its password through PasswordDialog, which
 * hands the entered text back here.
 */
public class PDFViewActivity extends AppCompatActivity implements PasswordDialog.PasswordListener {

    /** The password entered for the open document, or null while none was asked for. */
    private String password;

    public void onPasswordEntered(String password) {
        this.password = password;
    }
}
