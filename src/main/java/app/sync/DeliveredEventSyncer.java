/*
 * Turns delivered-content records into pending sync events. Each record with a content id becomes
 * a JSON payload carrying the current doctor id, timestamps and delivery source, wrapped in a
 * "delivered" SyncEvent. The batch is saved in bulk, and then RestAPIUtils.sendSyncEvents is
 * called. The work goes to a cached thread pool only when started from the main thread, and runs
 * inline on any other thread.
 */
package app.sync;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.objects.DeliveredItem;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@Instrumented
public final class DeliveredEventSyncer {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public void enqueueDeliveredItems(final ArrayList<DeliveredItem> items) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (items != null) {
                    ArrayList<SyncEvent> events = new ArrayList<>();
                    for (DeliveredItem di : items) {
                        // Records without a content id produce no event. If every record is
                        // skipped, an empty list is still stored and sending is still triggered.
                        if (TextUtils.isEmpty(di.getContentId())) {
                            continue;
                        }

                        JSONObject contentObj = new JSONObject();
                        // A failure partway through keeps the keys already put, and the event is
                        // still queued with that partial payload.
                        try {
                            contentObj.put("user", ApplicationValues.currentDoctor.getId());
                            contentObj.put("domain", "Doctor");
                            contentObj.put("contentIds", di.getContentId());
                            // Concatenating with an empty string stores the server-time
                            // milliseconds as text rather than as a JSON number.
                            contentObj.put("contentLocalTime", "" + DoctorAppUtils.getServerTimeMillis());
                            contentObj.put("localDeliveredAt", di.getLocalDeliveredAt());
                            contentObj.put("appversion", "v2.5.79");
                            contentObj.put("platform", "Android");
                            contentObj.put("deliverySource", di.getDeliverySource());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SyncEvent event = new SyncEvent();
                        event.setType("delivered");
                        // Each new event starts with an attempt count of 0 and a status of
                        // "notSent".
                        event.setAttemptNumber(0);
                        event.setStatus("notSent");
                        event.setData(JSONObjectInstrumentation.toString(contentObj));
                        events.add(event);
                    }

                    SyncEventDatabaseManager.getInstance().addBulkSyncEvent(events);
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
