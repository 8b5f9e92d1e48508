package com.quatevio.doctors.network;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drains PusherBuffer into a payload shaped like a sync response ("questions", "consult",
 * "success": "1") and hands it to handleSyncResponse.
 */
final class PusherBatchSender implements Runnable {
    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        boolean drained = false;
        try {
            // Cleared first, so items added while this runs schedule another sender. The swap
            // holds PusherBuffer's lock, so no item goes into a buffer already taken.
            synchronized (PusherBuffer.class) {
                PusherBuffer.flushScheduled = false;
                json.put("questions", PusherBuffer.questionBuffer);
                PusherBuffer.questionBuffer = new JSONArray();
                json.put("consult", PusherBuffer.consultationBuffer);
                PusherBuffer.consultationBuffer = new JSONArray();
                drained = true;
            }
            json.put("success", "1");

            RestAPIUtils.handleSyncResponse(JSONObjectInstrumentation.toString(json),"PusherUtils");

        } catch (OutOfMemoryError e) {
            AppAnalyticsEvents.logEvent("OutOfMemory");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            // Empties both buffers and clears the flag if draining did not complete.
            if (!drained) {
                PusherBuffer.reset();
            }
        }
    }
}
