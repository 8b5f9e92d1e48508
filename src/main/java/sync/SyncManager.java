package sync;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.workmanager.SyncEventWorker;

/**
 * Flushes the queued sync events when Home opens: queues SyncEventWorker once the network is up.
 * KEEP leaves a pending run in place; the periodic run that startBackgroundWork queues stays apart.
 */
public final class SyncManager {

    private SyncManager() {
    }

    public static void refresh() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(SyncEventWorker.class)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(ApplicationValues.appContext)
                .enqueueUniqueWork("SyncManagerRefresh", ExistingWorkPolicy.KEEP, workRequest);
    }
}
