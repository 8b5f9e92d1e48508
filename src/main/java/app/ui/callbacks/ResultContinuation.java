/*
 * After a void task succeeds, activates the remote config and passes on the activation task for
 * further chaining; failures are handed to f_2.a.
 */
package app.ui.callbacks;

import androidx.annotation.NonNull;

import com.quatevio.doctors.common.ApplicationValues;
import com.firebase.ui.auth.data.model.f_2;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

public final class ResultContinuation implements SuccessContinuation<Void, Boolean>, OnFailureListener {

    public final int mode;

    public ResultContinuation(int mode) {
        this.mode = mode;
    }

    @Override
    public Task<Boolean> then(Void aVoid) {
        // Every mode returns the same activate task, so the mode value never changes the result.
        switch (mode) {
            case 0:
            default:
                return ApplicationValues.remoteConfig.activate();
            case 1:
                return ApplicationValues.remoteConfig.activate();
        }
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        f_2.a(e);
    }
}
