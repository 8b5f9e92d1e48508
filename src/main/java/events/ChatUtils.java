package events;

import com.google.android.gms.auth.api.credentials.Credential;
import com.quatevio.doctors.common.AppAnalyticsEvents;

/**
 * Failure side of a credential save: the failure is logged and sign-in goes on without it.
 */
public final class ChatUtils {

    public static void onCredentialFailure(ChatUtils utils, Credential credential, Exception e) {
        AppAnalyticsEvents.logException(e);
    }
}
