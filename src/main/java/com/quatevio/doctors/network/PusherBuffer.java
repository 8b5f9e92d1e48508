/*
 * Collects incoming question and consultation objects in two shared arrays so they reach
 * RestAPIUtils.handleSyncResponse in batches. Each add runs under the class lock and starts a
 * PusherBatchSender thread only when none is pending. The sender swaps both arrays for empty ones
 * under the same lock and clears flushScheduled, so items added meanwhile wait for the next
 * sender.
 */
package com.quatevio.doctors.network;

import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public final class PusherBuffer {

    public static JSONArray consultationBuffer;
    public static JSONArray questionBuffer;
    public static boolean flushScheduled;

    public static synchronized void addConsultation(JSONObject consult) {
        // When both arrays are missing, reset creates them. When only this one is missing, only it
        // is created, so items already in the other array are kept.
        if (consultationBuffer == null) {
            if (questionBuffer == null) {
                reset();
            } else {
                consultationBuffer = new JSONArray();
            }
        }
        consultationBuffer.put(consult);
        if (!flushScheduled) {
            flushScheduled = true;
            new Thread(new PusherBatchSender()).start();
        }
    }

    public static synchronized void addQuestion(JSONObject question) {
        if (questionBuffer == null) {
            if (consultationBuffer == null) {
                reset();
            } else {
                questionBuffer = new JSONArray();
            }
        }
        questionBuffer.put(question);
        if (!flushScheduled) {
            flushScheduled = true;
            new Thread(new PusherBatchSender()).start();
        }
    }

    public static synchronized void reset() {
        consultationBuffer = new JSONArray();
        questionBuffer = new JSONArray();
        flushScheduled = false;
    }
}
