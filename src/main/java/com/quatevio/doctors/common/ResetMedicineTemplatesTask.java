/*
 * Resets local medicine data and schedules a fresh fetch. It clears the repository's medicines,
 * drops the shared remote database reference, enqueues FetchMedicineTemplateWorker, and stores
 * DoctorAppUtils.getMedsDbVersion under meds_db_version.
 */
package com.quatevio.doctors.common;

import app.repository.DataRepository;
import app.preferences.SecurePrefs;
import com.quatevio.doctors.data.remote.firebase.FirebaseDatabaseProvider;
import com.quatevio.doctors.service.worker.FetchMedicineTemplateWorker;

public final class ResetMedicineTemplatesTask implements Runnable {
    @Override
    public final void run() {
        DataRepository.getInstance().clearMedicines();
        FirebaseDatabaseProvider.remoteDatabase = null;
        FetchMedicineTemplateWorker.enqueueWork();
        SecurePrefs.putIntPref(DoctorAppUtils.getMedsDbVersion(), "meds_db_version");
    }
}
