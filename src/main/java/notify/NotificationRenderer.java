/*
 * Builds a notification from a context, a Bundle, a starting builder and a CleverTap instance
 * config, returning the builder.
 */
package notify;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.clevertap.android.sdk.CleverTapInstanceConfig;

public interface NotificationRenderer {
    NotificationCompat.Builder buildNotification(Context context, Bundle bundle, NotificationCompat.Builder builder, CleverTapInstanceConfig cleverTapInstanceConfig);
}
