/*
 * Converts message source events into pending sync events. Each event with a message id has its
 * own JSON extended with doctor, device and platform fields, then wrapped in an "event" SyncEvent.
 * The whole batch is saved before RestAPIUtils.sendSyncEvents is called. The work goes to a cached
 * thread pool when started from the main thread and runs inline on any other thread, so background
 * callers wait for it to finish.
 */
package app.sync;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.quatevio.doctors.app.objects.MessageSourceEvent;
import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import app.device.info.DeviceInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves heavy JSON preparation of message events off the main thread.
 */
@Instrumented
public final class MessageEventSyncer {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Stores message source events as sync events and triggers sending them.
     */
    public void enqueueMessageEvents(final ArrayList<MessageSourceEvent> messageEvents) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (messageEvents != null) {
                    ArrayList<SyncEvent> syncEvents = new ArrayList<>();
                    for (MessageSourceEvent event : messageEvents) {
                        // Events without a message id are dropped. An empty or fully dropped list
                        // still results in a bulk save and a send call.
                        if (TextUtils.isEmpty(event.getMessageId())) {
                            continue;
                        }
                        // The event's own toJson output is the base object, so its fields travel
                        // alongside the added ones; any key with the same name is overwritten by
                        // the puts below.
                        JSONObject eventJson = event.toJson();
                        try {
                            eventJson.put("domain", "Doctor");
                            // The same device identifier is written under both "imei" and
                            // "app_imei".
                            eventJson.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
                            eventJson.put("id", ApplicationValues.currentDoctor.getId());
                            eventJson.put("appversion", "v2.5.79");
                            eventJson.put("platform", "Android");
                            eventJson.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext));
                            eventJson.put("source", "APIGateway");
                        } catch (JSONException e) {
                            // Only JSONException is caught here, and the partly filled object is
                            // still queued after it.
                            e.printStackTrace();
                        }

                        SyncEvent syncEvent = new SyncEvent();
                        syncEvent.setType("event");
                        syncEvent.setAttemptNumber(0);
                        syncEvent.setStatus("notSent");
                        syncEvent.setData(JSONObjectInstrumentation.toString(eventJson));
                        syncEvents.add(syncEvent);
                    }

                    SyncEventDatabaseManager.getInstance().addBulkSyncEvent(syncEvents);
                    Context context = ApplicationValues.appContext;
                    RestAPIUtils.sendSyncEvents();
                }
            }
        };

        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread() == mainThread) {
            executor.submit(task);
        } else {
            task.run();
        }
    }
}
