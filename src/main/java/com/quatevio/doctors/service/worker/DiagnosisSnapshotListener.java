/*
 * Bridges one Firebase value event into the blocking fetch loop of FetchDiagnosisWorker. It
 * completes a TaskCompletionSource that the worker waits on, and it writes the worker's result and
 * loop flag through shared one-element arrays.
 */
package com.quatevio.doctors.service.worker;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

final class DiagnosisSnapshotListener implements ValueEventListener {

    /**
     * These one-element arrays belong to the worker, so the callback can change values that the
     * worker reads after the task completes.
     */
    final ListenableWorker.Result[] result;
    final TaskCompletionSource<DataSnapshot> queryResult;
    final boolean[] cond;

    DiagnosisSnapshotListener(ListenableWorker.Result[] result, TaskCompletionSource<DataSnapshot> queryResult, boolean[] cond) {
        this.result = result;
        this.queryResult = queryResult;
        this.cond = cond;
    }

    @Override
    public final void onCancelled(@NonNull DatabaseError databaseError) {
        // A cancelled query fails the task, which sends the worker down its failure path.
        queryResult.setException(databaseError.toException());
    }

    @Override
    public final void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        result[0] = ListenableWorker.Result.success();
        if (dataSnapshot.hasChildren()) {
            queryResult.setResult(dataSnapshot);
        } else {
            // an empty page ends the fetch loop
            queryResult.setResult(dataSnapshot);
            cond[0] = false;
        }
    }
}
