/*
 * Copies the diagnosis list from Firebase into the local DataRepository, one page at a time, on a
 * WorkManager background thread. Each page is requested by offset and delivered through
 * DiagnosisSnapshotListener into a task that the worker blocks on, then converted and saved. The
 * listener clears the loop flag on an empty page. A failed page clears the stored diagnoses and
 * asks for a retry.
 */
package com.quatevio.doctors.service.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.data.model.DiagnosisC10;
import com.quatevio.doctors.data.remote.firebase.FirebaseDatabaseProvider;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;

import app.repository.DataRepository;

public class FetchDiagnosisWorker extends Worker {


    public FetchDiagnosisWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Pages through the diagnosis list in Firebase, 1000 entries at a time starting from the
     * number already stored locally, and saves each page until an empty page arrives.
     */
    @NonNull
    @Override
    public final Result doWork() {

        Result[] result = new Result[]{Result.retry()};
        // Starting from the count already stored lets a later run resume where an earlier one
        // stopped. For example, with 2000 stored rows the pages start at 2000, 3000 and so on.
        int offSet = (int) DataRepository.getInstance().countDiagnoses();
        boolean[] keepFetching = new boolean[]{true};

        try {
            while (keepFetching[0]) {

                // A fresh completion source is made for each page, since a task can be completed
                // only once.
                TaskCompletionSource<DataSnapshot> processResult = new TaskCompletionSource<>();

                FirebaseDatabaseProvider.getInstance()
                        .queryPrimary(getApplicationContext().getString(R.string.diagnosis_c10),
                                offSet,
                                new DiagnosisSnapshotListener(result, processResult, keepFetching));

                Task<DataSnapshot> diagnosis = processResult.getTask();
                Task<DataSnapshot> finalDiagnosis = diagnosis;
                try {
                    // Blocks with no timeout until the listener completes the task. An await
                    // failure becomes a failed task, so it takes the same failure branch below.
                    Tasks.await(diagnosis);
                } catch (Exception e) {
                    finalDiagnosis = Tasks.forException(e);
                }

                diagnosis = finalDiagnosis;

                if (diagnosis.isSuccessful()) {

                    DataSnapshot dataSnapshot = diagnosis.getResult();
                    ArrayList<DiagnosisC10> list = new ArrayList();
                    for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                        // Children that don't map to DiagnosisC10 are skipped, and the rest are
                        // copied field by field into new objects.
                        if (childSnapshot.getValue(DiagnosisC10.class) != null) {
                            DiagnosisC10 diagnosisC10 = new DiagnosisC10(childSnapshot.getValue(DiagnosisC10.class).getDiagnosis(), childSnapshot.getValue(DiagnosisC10.class).getIcd_code(), childSnapshot.getValue(DiagnosisC10.class).getPriority(), childSnapshot.getValue(DiagnosisC10.class).getType());
                            list.add(diagnosisC10);
                        }
                    }
                    if (list.size() > 0) {
                        DataRepository.getInstance().saveDiagnoses(list);
                    }
                    list.clear();
                    // The final empty page also reaches this point. It saves nothing, and the loop
                    // then exits because the listener has already cleared keepFetching and set
                    // result[0] to success.
                    offSet += 1000;
                    Thread.sleep(1000);

                } else {
                    AppAnalyticsEvents.logException(diagnosis.getException());
                    // On failure the stored diagnoses are cleared and the worker asks for a retry, so
                    // a later run fetches them again.
                    DataRepository.getInstance().resetSuggester();
                    result[0] = Result.retry();
                    break;
                }
            }
            return result[0];
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            // Any other exception, such as an interrupt during the one-second pause, returns retry
            // without clearing the stored diagnoses.
            return Result.retry();
        }
    }
}
