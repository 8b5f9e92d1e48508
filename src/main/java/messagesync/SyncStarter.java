package messagesync;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.workmanager.MessageSyncWorker;

/**
 * Queues MessageSyncWorker, which posts the unsynced messages, once the network is up. KEEP leaves
 * a pending run in place, so repeated starts send each message once; the periodic run that
 * startBackgroundWork queues under "MessageSyncWorker" stays apart (under that name, KEEP would
 * drop every start while the doctor is signed in).
 */
public final class SyncStarter {

    private SyncStarter() {
    }

    public static void start() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MessageSyncWorker.class)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(ApplicationValues.appContext)
                .enqueueUniqueWork("SyncStarter", ExistingWorkPolicy.KEEP, workRequest);
    }
}
