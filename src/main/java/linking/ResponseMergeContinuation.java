package linking;

import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthResult;

/**
 * After a credential is linked: the provider's answer goes with the sign-in result, which passes on
 * unchanged (the user's profile is kept as it is).
 */
public final class ResponseMergeContinuation implements Continuation<AuthResult, Task<AuthResult>> {
    private final IdpResponse response;

    public ResponseMergeContinuation(IdpResponse response) {
        this.response = response;
    }

    @Override
    public Task<AuthResult> then(Task<AuthResult> task) {
        return Tasks.forResult(task.getResult());
    }
}
