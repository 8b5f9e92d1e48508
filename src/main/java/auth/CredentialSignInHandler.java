package auth;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

/**
 * Finishes a provider sign-in: once Firebase has signed the user in (or a credential has been
 * linked), the handler hands the result on.
 */
public abstract class CredentialSignInHandler {

    protected abstract void onSignedIn(IdpResponse response, AuthResult result);

    protected abstract void onCredentialLinked(AuthCredential credential);

    public static void handleSignInSuccess(CredentialSignInHandler handler, IdpResponse response, AuthResult result) {
        handler.onSignedIn(response, result);
    }

    public static void onSignInSucceeded(CredentialSignInHandler handler, AuthCredential credential) {
        handler.onCredentialLinked(credential);
    }
}
