/*
 * Brings local questions and consultations up to date with the server as queued background work.
 * When the sync preferences allow it, or the caller names a forcing source, onHandleWork waits
 * briefly and asks for the changes since the stored "lastSyncTime". It passes any JSON object
 * reply to RestAPIUtils.handleSyncResponse. If that request throws, fetchMessagesSinceLastSync
 * fetches the list of changed content IDs instead and loads them in batches of at most 50 through
 * processContentIds. It then stores the server's new sync time and broadcasts
 * "patient_list_refresh" to the app.
 */
package com.quatevio.doctors.network;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.StringUtils;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;

import app.device.info.DeviceInfo;
import app.di.AppComponentImpl;
import app.preferences.SecurePrefs;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFetchNewService extends JobIntentService{
    public static final String lastSyncTimeUrl;
    /**
     * Holds the "source" extra of the current work item. It is only overwritten when an intent
     * carries that key, so an intent without it reuses the value from earlier work on this
     * instance.
     */
    private String source = "";

    static {
        String[] labels = DoctorAppUtils.dosageLabels;
        lastSyncTimeUrl = "https://api.example/content/lastSyncTime";
    }

    /**
     * Fetches the given content IDs in one request. It returns true only if the reply is a JSON
     * object holding both "questions" and "consult" and was handed to handleSyncResponse. No
     * network, an invalid reply or any thrown error gives false.
     */
    private static boolean processContentIds(ArrayList<String> contentIds) {
        boolean isMessageProcessed=false;
        try {
            if (DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                DoctorRequestService service1 = new DoctorRequestService();
                ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(service1);

                String ids = "";
                for (String contentId : contentIds) {
                    ids += contentId + ",";
                }
                // Joining with a trailing comma and then cutting the last character turns ["a",
                // "b"] into "a,b". An empty list makes substring throw, which the catch turns into
                // false.
                String response = service1.fetchMessagesByIds(ids.substring(0, ids.length() - 1));
                if (!StringUtils.isValid(response)) {
                    return isMessageProcessed;
                }
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("questions") && jsonObject.has("consult")) {
                    RestAPIUtils.handleSyncResponse(response,"GetDataFromContentIds");
                    isMessageProcessed=true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isMessageProcessed;
    }

    @Override
    protected final void onHandleWork(Intent intent){
        BaseBundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("source")) {
            source = extras.getString("source");
        }

        // Runs when the "lastSync_message_channel_flag" string and the "Data Source Service" flag
        // are both true (both default to true). The sources "MyGCMListenerPost" and "PickCaseFail"
        // bypass these preferences and always run.
        if((SecurePrefs.getStringPref("lastSync_message_channel_flag", "true").equalsIgnoreCase("true")
                && SecurePrefs.getBooleanPref("Data Source Service", true)) || source.equalsIgnoreCase("MyGCMListenerPost") || source.equalsIgnoreCase("PickCaseFail")){
            long lastSyncTime;
            try {
                try {
                    // Delays between 500 and 599 milliseconds, since nextInt(100) returns 0 to 99.
                    Thread.sleep(new Random().nextInt(100) + 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                    // Without a network the failure is only reported, and no fallback fetch runs.
                    AppAnalyticsEvents.reportLastSyncTimeFailure("No Internet", source);
                } else {
                    Context context = getApplicationContext();
                    lastSyncTime = SecurePrefs.getLongPref(0, "lastSyncTime");
                    DoctorRequestService service = new DoctorRequestService();
                    ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(service);
                    String response = null;
                    try {
                        response = service.syncDiff(context, String.valueOf(lastSyncTime), source);
                        // An empty reply, or one starting with '[' (a JSON array), is ignored.
                        // Only other replies reach the sync handler.
                        if (!TextUtils.isEmpty(response) && response.charAt(0) != '[') {
                            RestAPIUtils.handleSyncResponse(response,"MessageFetchService");
                        }
                    } catch (OutOfMemoryError e) {
                        AppAnalyticsEvents.logEvent("OutOfMemory");
                        AppAnalyticsEvents.reportLastSyncTimeFailure("Out of Memory", source);
                        e.printStackTrace();
                        fetchMessagesSinceLastSync();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        fetchMessagesSinceLastSync();
                    }
                }
            } catch (OutOfMemoryError error){
                AppAnalyticsEvents.logEvent("OutOfMemory");
                AppAnalyticsEvents.reportLastSyncTimeFailure("Out of Memory", source);
                error.printStackTrace();
                fetchMessagesSinceLastSync();
            } catch (Throwable e) {
                AppAnalyticsEvents.logException(e);
                fetchMessagesSinceLastSync();
            }
        }

        if (source != null && source.length() > 0) {
            if (source.equalsIgnoreCase("SettingsSource")) {
                new Handler(Looper.getMainLooper()).post((() -> {
                }));
            }
        }
    }

    /**
     * A run that gets through the batches records the server's sync time, clears
     * "GcmLastSyncRunPending", sets "lastfetchPending" and asks the patient list to refresh. Every
     * early return leaves all of these untouched.
     */
    private void fetchMessagesSinceLastSync() {
        long lastSyncTime;
        try {
            String response = "";
                if (DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                    try {
                        DoctorRequestService service = new DoctorRequestService();
                        ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(service);
                        response = service.fetchLastSyncTimeMessages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty response means no network or a failed request, and a '[' start means an
                // array came back instead of an object.
                if (TextUtils.isEmpty(response) || response.charAt(0) == '[') {
                    return;
                }
                JSONObject jsonObject = new JSONObject(response);
                // String.valueOf lets both the number 1 and the string "1" pass the check below. A
                // missing key gives "null" and ends the fetch.
                String mSuccess = String.valueOf(jsonObject.opt("success"));
                lastSyncTime = jsonObject.optLong("lastSyncTime", 0);
                JSONArray contentIdsArray = jsonObject.optJSONArray("questions");
                if (mSuccess.equalsIgnoreCase("1") && contentIdsArray != null && contentIdsArray.length() > 0) {
                    String[] contentIds = new String[contentIdsArray.length()];
                    for (int i = 0; i < contentIdsArray.length(); i++) {
                        contentIds[i] = String.valueOf(contentIdsArray.opt(i));
                    }
                    ArrayList<String> contentIdsList = new ArrayList<>();
                    if (contentIds.length == 0) {
                        return;
                    }
                    // A single ID that fails StringUtils.isValid is not fetched, yet the method
                    // still goes on to store the new sync time.
                    if (contentIds.length == 1) {
                        if (StringUtils.isValid(contentIds[0])) {
                            contentIdsList.add(contentIds[0]);
                            if (!processContentIds(contentIdsList)) {
                                return;
                            }
                        }
                    } else if(contentIds.length <= 50) {
                        for(int i = 0; i < contentIds.length; i++){
                            if (StringUtils.isValid(contentIds[i])) {
                                contentIdsList.add(contentIds[i]);
                            }
                        }
                        if (!processContentIds(contentIdsList)) {
                            return;
                        }
                    } else {
                        // Ceiling division: 120 IDs give 120 / 50 = 2, plus 1 for the remainder of
                        // 20. That makes three batches covering indexes 0-49, 50-99 and 100-119.
                        int numberOfGroupofContentIDs = contentIds.length / 50;
                        if (contentIds.length % 50 != 0) {
                            numberOfGroupofContentIDs = numberOfGroupofContentIDs + 1;
                        }
                        for (int i = 0; i < numberOfGroupofContentIDs; i++) {
                            contentIdsList.clear();
                            // The second bound stops the last batch at the end of the array.
                            // Invalid IDs are left out of the batch.
                            for (int j = i * 50; j < (i + 1) * 50 && j < contentIds.length; j++) {
                                try {
                                    if (StringUtils.isValid(contentIds[j])) {
                                        contentIdsList.add(contentIds[j]);
                                    }
                                } catch (ArrayIndexOutOfBoundsException exception) {
                                    break;
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    return;
                                }
                            }
                            // A failed batch ends the whole fetch. Earlier batches stay applied,
                            // but the sync time is not stored, so the next fetch starts again from
                            // the old time.
                            if (!processContentIds(contentIdsList)) {
                                return;
                            }
                        }
                    }
                    // Read before the new sync time is stored, so 0 here marks the first completed
                    // sync.
                    long myLastSyncTime = SecurePrefs.getLongPref(0, "lastSyncTime");
                    if (myLastSyncTime == 0) {
                        // updating consultationdatabase after the app installation
                        ConsultationDatabaseManager.getInstance().updateConsultationData();
                    }
                } else {
                    return;
                }
            try {
                SecurePrefs.putBooleanPref("GcmLastSyncRunPending", false);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            try {
                // Skipped when the server sent no time. Otherwise the time is stored, and the
                // difference between the device clock and that time is recorded.
                if (lastSyncTime != 0) {
                    SecurePrefs.putLongPref(lastSyncTime, "lastSyncTime");
                    DeviceInfo.setLocalAppDiff((System.currentTimeMillis() - lastSyncTime));
                }
                Intent lastSyncRunIntent = new Intent("patient_list_refresh");
                lastSyncRunIntent.putExtra("callertag", "FetchMessageSinceLastSync2");
                // setPackage limits delivery to this app's receivers. The permission argument
                // below narrows it further to receivers holding the permission named by
                // app_permissions.
                lastSyncRunIntent.setPackage(getPackageName());
                Context appContext = ApplicationValues.appContext;
                appContext.sendBroadcast(lastSyncRunIntent, appContext.getString(R.string.app_permissions));
                SecurePrefs.putLongPref(System.currentTimeMillis(), "lastfetchPending");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
