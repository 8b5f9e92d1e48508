package app.device.info;

import android.os.Bundle;

import com.quatevio.doctors.common.CleverTapHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's analytics events to CleverTap. An event carries the screen it came from under
 * "Screen", beside the caller's parameters. Nothing is sent until CleverTap is set up.
 */
public final class AnalyticsLogger {

    public static void logEvent(String eventName, String screen) {
        logEvent(eventName, screen, null);
    }

    public static void logEvent(String eventName, String screen, Map<String, ?> params) {
        HashMap<String, Object> eventParams = new HashMap<>();
        if (params != null) {
            eventParams.putAll(params);
        }
        eventParams.put("Screen", screen);
        CleverTapHelper.trackEvent(eventName, eventParams);
    }

    public static void logEventWithDetails(String eventName, String screen, Map<String, ?> params) {
        logEvent(eventName, screen, params);
    }

    public static void logEventWithParams(String eventName, String screen, Map<String, ?> params) {
        logEvent(eventName, screen, params);
    }

    /**
     * Sends a bundle made by AppAnalyticsEvents.createBaseBundle (and the caller's keys) as the
     * event eventName.
     */
    public void logEvent(Bundle bundle, String eventName) {
        HashMap<String, Object> eventParams = new HashMap<>();
        for (String key : bundle.keySet()) {
            eventParams.put(key, bundle.get(key));
        }
        CleverTapHelper.trackEvent(eventName, eventParams);
    }
}
