package updates;

import androidx.annotation.NonNull;

/**
 * Told when the remote configuration has new values, or when getting them failed.
 */
public interface UpdateListener {

    void onUpdate();

    void onError(@NonNull UpdateError error);
}
