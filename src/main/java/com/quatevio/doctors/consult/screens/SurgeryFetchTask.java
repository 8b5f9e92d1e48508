package com.quatevio.doctors.consult.screens;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.service.worker.FetchSurgeryTemplateWorker;

/**
 * Queued beside the diagnosis fetch at launch: under the same remote flag it queues the surgery
 * template fetch, which resumes from the stored surgery count. The unique KEEP work drops a request
 * while one is pending.
 */
public final class SurgeryFetchTask implements Runnable {
    @Override
    public final void run() {
        if (ApplicationValues.remoteConfig.getBoolean("fetch_templates_firebase")) {
            FetchSurgeryTemplateWorker.enqueueWork();
        }
    }
}
