package com.quatevio.doctors.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Helpers of the request code: the local time sent with a request, and whether a reply is usable.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** The local time sent as contentLocalTime: the time now as the server writes dates. */
    public static String getCurrentTime() {
        return DateUtils.getTimeStamp();
    }

    /** A reply is usable when it is a JSON object or array (an error page or plain text is not). */
    public static boolean isValidResponse(String response) {
        try {
            Object value = new JSONTokener(response).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }
}
