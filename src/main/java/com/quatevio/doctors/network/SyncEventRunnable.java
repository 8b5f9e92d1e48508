/*
 * Drains stored sync events as the action run by SyncEventService. It first calls syncByType for
 * "delivered", "read" and "notificationShown". It then loops while the database reports valid
 * events and the network is up, reading a batch from getTop100Events on each pass. An event of one
 * of those three types triggers another sync of its whole type, while any other event is sent on
 * its own through sendSyncEvent. The loop ends only when the count reaches zero, the network drops
 * or an exception is thrown.
 */
package com.quatevio.doctors.network;

import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;

import io.reactivex.functions.Action;

import java.util.List;

public final class SyncEventRunnable implements Action {

    public final SyncEventService service;

    public SyncEventRunnable(final SyncEventService syncEventService) {
        service = syncEventService;
    }

    @Override
    public final void run() {
        int repeats = SyncEventService.ZERO;
        SyncEventService mService = service;

        mService.syncByType("delivered");
        mService.syncByType("read");
        mService.syncByType("notificationShown");

        SyncEventDatabaseManager mDbManager = SyncEventDatabaseManager.getInstance();
        try {
            long count = SyncEventDatabaseManager.getInstance().getValidEventsCount();
            while (count > 0 && DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                List<SyncEvent> list = mDbManager.getTop100Events();
                list.size();

                if (list.size() > 0) {
                    for (SyncEvent event : list) {
                        // Breaking here only leaves the for loop. The while condition then finds
                        // no network and ends the drain.
                        if (!DoctorAppUtils.isNetworkAvailable(mService.getApplicationContext())) {
                            break;
                        }
                        if (event.getType().equalsIgnoreCase("delivered")) {
                            mService.syncByType("delivered");
                        } else if (event.getType().equalsIgnoreCase("read")) {
                            mService.syncByType("read");
                        } else if (event.getType().equalsIgnoreCase("notificationShown")) {
                            mService.syncByType("notificationShown");
                        } else {
                            SyncEventService.sendSyncEvent(event);
                        }
                    }
                }

                // The count is read again after each pass, so events stored while draining are
                // picked up too.
                count = SyncEventDatabaseManager.getInstance().getValidEventsCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
