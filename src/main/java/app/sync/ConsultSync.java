/*
 * Parses a server response carrying consultations and questions and feeds each entry into
 * PusherBuffer. processResponse wraps the work in a Runnable. When called on the main thread, the
 * Runnable goes to a shared cached thread pool; otherwise it runs inline, so callers off the main
 * thread block until it finishes. Every failure is caught and reported through AppAnalyticsEvents
 * instead of reaching the caller.
 */
package app.sync;

import android.os.Looper;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.network.PusherBuffer;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Processes consultation and question responses asynchronously.
 */
@Instrumented
public final class ConsultSync {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public final void processResponse(final String response) {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                try {
                    JSONArray consultationArray = null, questionsArray = null;
                    // Only a non-empty body that does not open with '[' is handled; a bare JSON
                    // array, an empty string or null is dropped without logging.
                    if (response != null && !response.isEmpty() && response.charAt(0) != '[') {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            // String.valueOf turns an absent key into "null", so only an explicit
                            // success of 0 or "0" stops processing; a missing flag lets it go on.
                            if (String.valueOf(json.opt("success")).equalsIgnoreCase("0")) {
                                return;
                            }
                            try {
                                String questionsStr = json.optString("questions");
                                if (questionsStr != null && !questionsStr.isEmpty()) {
                                    questionsArray = new JSONArray(questionsStr);
                                }
                            } catch (Exception e) {
                                AppAnalyticsEvents.logException(e);
                            }
                        } catch (Exception e) {
                            AppAnalyticsEvents.logException(e);
                        }
                        try {
                            // The contains test checks the whole serialized object, and optString
                            // yields an empty string rather than null for a missing key. If the
                            // text mentions consult but no consult key holds an array string, the
                            // JSONArray constructor throws. The catch below logs it and skips
                            // consultations, while questions are still buffered.
                            if (json != null
                                    && JSONObjectInstrumentation.toString(json).contains("consult")
                                    && json.optString("consult") != null) {
                                consultationArray = new JSONArray(json.optString("consult"));
                            }
                            if (consultationArray != null) {
                                // Consultations are buffered before questions; a bad element is
                                // logged and the loop moves on, so one entry cannot drop the
                                // others.
                                for (int i = 0; i < consultationArray.length(); i++) {
                                    try {
                                        PusherBuffer.addConsultation(consultationArray.getJSONObject(i));
                                    } catch (Exception e) {
                                        AppAnalyticsEvents.logException(e);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppAnalyticsEvents.logException(e);
                        }
                        if (questionsArray != null) {
                            try {
                                for (int i = 0; i < questionsArray.length(); i++) {
                                    try {
                                        PusherBuffer.addQuestion(questionsArray.getJSONObject(i));
                                    } catch (Exception e) {
                                        AppAnalyticsEvents.logException(e);
                                    }
                                }
                            } catch (Exception e) {
                                AppAnalyticsEvents.logException(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }
        };

        Looper mainLooper = android.os.Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();

        if (Thread.currentThread() == mainThread) {
            executor.submit(task);
        } else {
            task.run();
        }
    }
}
