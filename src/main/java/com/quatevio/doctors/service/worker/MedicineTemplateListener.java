/*
 * Bridges a Firebase value listener to the TaskCompletionSource that FetchMedicineTemplateWorker
 * awaits: a cancelled query fails the task, and delivered data completes it. Through the shared
 * arrays it marks the result as success, and on an empty snapshot it ends the worker's paging
 * loop.
 */
package com.quatevio.doctors.service.worker;

import androidx.work.ListenableWorker;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

final class MedicineTemplateListener implements ValueEventListener {
    final ListenableWorker.Result[] result;
    final TaskCompletionSource<DataSnapshot> taskCompletionSource;
    final boolean[] processing;

    MedicineTemplateListener(ListenableWorker.Result[] result, TaskCompletionSource<DataSnapshot> taskCompletionSource, boolean[] processing) {
      this.result = result;
      this.taskCompletionSource = taskCompletionSource;
      this.processing = processing;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final void onCancelled(DatabaseError databaseError) {
      taskCompletionSource.setException(databaseError.toException());
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
      result[0] = ListenableWorker.Result.success();
      // processing is cleared before setResult, so it is already false when the waiting worker
      // thread resumes with the empty page.
      if (!dataSnapshot.hasChildren()) {
        processing[0] = false;
        taskCompletionSource.setResult(dataSnapshot);
      } else {
        taskCompletionSource.setResult(dataSnapshot);
      }
    }
  }
