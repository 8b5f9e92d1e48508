package logging;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs a failed task under the tag with the message.
 */
public final class FailureLogger implements OnFailureListener {
    private final String tag;
    private final String message;

    public FailureLogger(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.w(tag, message, e);
    }
}
