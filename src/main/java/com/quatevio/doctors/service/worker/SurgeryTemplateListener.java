/*
 * Connects a Firebase value listener to the TaskCompletionSource that FetchSurgeryTemplateWorker
 * awaits. A cancelled query completes the task with the DatabaseError as an exception; delivered
 * data completes it with the snapshot.
 */
package com.quatevio.doctors.service.worker;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

final class SurgeryTemplateListener implements ValueEventListener {
        final ListenableWorker.Result[] result;
        final TaskCompletionSource<DataSnapshot> taskCompletionSource;
        final boolean[] processing;

        SurgeryTemplateListener(ListenableWorker.Result[] result, TaskCompletionSource<DataSnapshot> taskCompletionSource, boolean[] processing) {
            this.result = result;
            this.taskCompletionSource = taskCompletionSource;
            this.processing = processing;
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public final void onCancelled(@NonNull DatabaseError databaseError) {
            taskCompletionSource.setException(databaseError.toException());
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public final void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Any delivered snapshot, empty or not, sets the worker's returned result to success;
            // the worker overwrites it with retry only when a query fails.
            result[0] = ListenableWorker.Result.success();
            // A snapshot with no children means there are no more pages, so the worker's loop
            // stops after this one.
            if (!dataSnapshot.hasChildren()) {
                taskCompletionSource.setResult(dataSnapshot);
                processing[0] = false;
            } else {
                taskCompletionSource.setResult(dataSnapshot);
            }

        }
    }
