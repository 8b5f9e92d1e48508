// Stand-in for firebase-ui-auth (not served here): the answer of a sign-in provider, carried in
// the result intent of the sign-in screen: the phone number signed in with and its token.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private static final String EXTRA_PHONE = "extra_idp_phone";
    private static final String EXTRA_TOKEN = "extra_idp_token";

    private String phoneNumber;
    private String idpToken;

    public IdpResponse() {
    }

    IdpResponse(String phoneNumber, String idpToken) {
        this.phoneNumber = phoneNumber;
        this.idpToken = idpToken;
    }

    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_PHONE)) {
            return null;
        }
        return new IdpResponse(data.getStringExtra(EXTRA_PHONE), data.getStringExtra(EXTRA_TOKEN));
    }

    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_PHONE, phoneNumber).putExtra(EXTRA_TOKEN, idpToken);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getIdpToken() {
        return idpToken;
    }
}
