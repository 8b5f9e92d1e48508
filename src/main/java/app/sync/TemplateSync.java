/*
 * Applies a template sync response to the local template database, either as usage frequencies or
 * as full template records. It then sends a broadcast limited to this package and to receivers
 * holding the permission named by app_permissions. handleAsync hands handleResponse to a shared
 * cached pool when called on the main thread and otherwise runs it on the caller's thread. Both
 * sync paths catch and log their own errors, so the broadcast still goes out when nothing was
 * stored.
 */
package app.sync;

import android.content.Intent;
import android.os.Looper;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.ormlight.TemplateDatabaseManager;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import app.preferences.SecurePrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronizes template data from the server asynchronously.
 */
@Instrumented
public final class TemplateSync {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    static void handleResponse(JSONObject responseObj, boolean isUsageOnly) {
        try {
            if (isUsageOnly) {
                syncUsage(responseObj);  // processes usageMap
            } else {
                syncTemplates(responseObj);  // processes data array
            }
            // Sent after either path, including when the response had no usageMap or an empty data
            // array, so receivers cannot take it as proof that rows changed.
            Intent broadcastIntent = new Intent("com.quatevio.doctors.template.fetched");
            broadcastIntent.setPackage(ApplicationValues.appContext.getPackageName());
            ApplicationValues.appContext.sendBroadcast(broadcastIntent, ApplicationValues.appContext.getString(R.string.app_permissions));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleAsync(final JSONObject responseObj, final boolean isUsageOnly) {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                handleResponse(responseObj, isUsageOnly);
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

    private static void syncUsage(JSONObject responseObj) throws JSONException {
        if (!responseObj.has("usageMap")) {
            return;
        }

        try {
            JSONArray usageArray = responseObj.optJSONArray("usageMap");
            if (usageArray != null && usageArray.length() > 0) {
                // Entries with an empty templateId, or with a frequency that is empty or "0", are
                // skipped. A repeated templateId keeps the last frequency: frequencies 3 then 5
                // for id 7 store 5.
                HashMap<String, String> usageMap = new HashMap<>();
                for (int i = 0; i < usageArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and the
                    // call on it then throws; the catch below logs it and nothing from this
                    // response is uploaded.
                    JSONObject object = usageArray.optJSONObject(i);
                    String templateId = object.optString("templateId");
                    if (templateId == null || templateId.isEmpty()) {
                        continue;
                    }
                    String frequency = object.optString("frequency");
                    if (frequency == null || frequency.isEmpty() || frequency.equalsIgnoreCase("0")) {
                        continue;
                    }
                    usageMap.put(templateId, frequency);
                }
                if (!usageMap.isEmpty()) {
                    TemplateDatabaseManager.getInstance().uploadFrequencyBulk(usageMap);
                }
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    private static void syncTemplates(JSONObject responseObj) throws JSONException {
        JSONArray templateArray = null;
        try {
            templateArray = responseObj.optJSONArray("data");
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        // A missing or empty data array only reports NO_TEMPLATE_FETCHED and leaves the stored
        // last sync time as it was.
        if (templateArray != null && templateArray.length() > 0) {
            try {
                Gson gson = new Gson();
                ArrayList<Template> templates = new ArrayList<>();
                for (int i = 0; i < templateArray.length(); i++) {
                    JSONObject object = templateArray.optJSONObject(i);
                    // Each element is turned back into JSON text and mapped onto Template with
                    // Gson; a null element fails here and sends the whole batch to the failure
                    // path before anything is inserted.
                    Template template = GsonInstrumentation.fromJson(gson, object instanceof JSONObject ? JSONObjectInstrumentation.toString(object) : object.toString(), Template.class);
                    templates.add(template);
                }
                TemplateDatabaseManager.getInstance().bulkInsertTemplate(templates);
                // optString stores an empty string when the response carries no lastSyncTime.
                SecurePrefs.putStringPref("templateLastSyncTime", responseObj.optString("lastSyncTime"));
                try {
                    AppAnalyticsEvents.reportFetchTemplateEvent("FETCH_TEMPLATE_SUCCESS");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The count is the size of the received array: 3 elements give
                // createNotification(3).
                Template.createNotification(templateArray.length());
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
                try {
                    AppAnalyticsEvents.reportFetchTemplateEvent("FETCH_TEMPLATE_FAILURE");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Any exception from parsing, inserting or notifying resets the stored sync time
                // to "0", even if the insert and the earlier time write had already completed.
                SecurePrefs.putStringPref("templateLastSyncTime", "0");
            }
        } else {
            try {
                AppAnalyticsEvents.reportFetchTemplateEvent("NO_TEMPLATE_FETCHED");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
