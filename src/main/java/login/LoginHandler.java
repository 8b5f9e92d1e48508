package login;

import com.google.firebase.auth.AuthResult;

/**
 * Finishes a Firebase sign-in: once Firebase has signed the user in, the handler hands the result
 * on (the sign-in counterpart of auth.CredentialSignInHandler).
 */
public abstract class LoginHandler {

    protected abstract void onAuthResult(AuthResult result);

    public static void handleAuthResult(LoginHandler handler, AuthResult result) {
        handler.onAuthResult(result);
    }
}
