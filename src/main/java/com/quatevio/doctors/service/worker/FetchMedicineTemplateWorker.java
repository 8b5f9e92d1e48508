/*
 * Downloads medicine templates from Firebase page by page into local storage as a unique
 * WorkManager job, and shows a progress notification while it runs. doWork resumes from the stored
 * medicine count and passes that count to queryConfigured. It then blocks on a
 * TaskCompletionSource that MedicineTemplateListener completes. Each non-empty page is saved on an
 * io thread while the worker thread polls until the save reports back, and then the next page is
 * requested. Paging stops on an empty page, a failed query or a failed save; updateProgress
 * redraws the notification builder created at the start of doWork.
 */
package com.quatevio.doctors.service.worker;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.data.model.MedicineTemplate;
import com.quatevio.doctors.data.remote.firebase.FirebaseDatabaseProvider;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;

import io.reactivex.Completable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.repository.DataRepository;

public class FetchMedicineTemplateWorker extends Worker {
  public static final int NOTIFICATION_ID = 675759;
  /**
   * Both fields are set in doWork before the first updateProgress call, which depends on them.
   */
  private NotificationCompat.Builder notificationBuilder;
  private NotificationManager notificationManager;

  public FetchMedicineTemplateWorker(
      @NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }
  /**
   * Draws progress against the expected total from getMedsEntryCount; progress is the running
   * template count, which starts at the stored count rather than zero. When completed, the final
   * state is posted and then the same id is cancelled, which removes the notification.
   */
  private void updateProgress(int progress, boolean isCompleted){

    if(!isCompleted){
      notificationBuilder.setProgress(DoctorAppUtils.getMedsEntryCount(), progress, false);
      notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }else{
      notificationBuilder.setContentTitle("Download Completed");
      notificationBuilder.setAutoCancel(true);
      notificationBuilder.setProgress(DoctorAppUtils.getMedsEntryCount(), progress, false);
      notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
      int id = NOTIFICATION_ID;
      notificationManager.cancel(id);
    }
  }

  /**
   * KEEP ignores a new request while one under this unique name is pending or running. The job
   * needs a connected network, and each retry is delayed by a linear backoff in 10-second steps
   * (10 s, 20 s, 30 s, ...).
   */
  public static void enqueueWork() {
    if (WorkManager.getInstance() != null) {
      ExistingWorkPolicy existingWorkPolicy = ExistingWorkPolicy.KEEP;
      // Create a Constraints object that defines when the task should run
      Constraints constraints = new Constraints.Builder()
          .setRequiredNetworkType(NetworkType.CONNECTED)
          .build();
      // ...then create a OneTimeWorkRequest that uses those constraints
      OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FetchMedicineTemplateWorker.class)
          .setConstraints(constraints)
          .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
          .addTag("FetchMedicineTemplateWorker")
          .build();
      WorkManager.getInstance()
          .beginUniqueWork(
              "FetchMedicineTemplateWorker",
              existingWorkPolicy,
              workRequest
          )
          .enqueue();
    } else {
      AppAnalyticsEvents.logException(new Exception("WorkManager Instance Null"));
    }
  }

  /**
   * Blocks on Tasks.await and Thread.sleep, so it must run on WorkManager's background thread. An
   * empty page ends with success; a failed query or save ends with retry; only another exception
   * returns failure.
   */
  @NonNull
  @Override
  public final ListenableWorker.Result doWork() {
    // One-element arrays let MedicineTemplateListener and the save observer end the loop by
    // clearing processing.
    final boolean[] processing = {true};
    final var result = new ListenableWorker.Result[]{Result.retry()};

    var startCount = DataRepository.getInstance().countMedicines();

    notificationManager = ((NotificationManager) ApplicationValues.appContext.getSystemService(Context.NOTIFICATION_SERVICE));

    var nStr = ApplicationValues.appContext.getString(R.string.downloading_medicine_data);
    // The later setContentTitle call replaces the earlier one, so the title shown is the
    // downloading_medicine_data string.
    notificationBuilder = new NotificationCompat.Builder(ApplicationValues.appContext)
            .setColor(ContextCompat.getColor(ApplicationValues.appContext, R.color.quatevio_primary_dark))
            .setOngoing(true)
            .setAutoCancel(false)
            .setSmallIcon(R.drawable.ic_icon)
            .setTicker("Carelink is fetching messages ...")
            .setContentTitle("Fetching medicine data...")
            .setProgress(DoctorAppUtils.getMedsEntryCount(), 0, false)
            .setContentTitle(nStr);

    // From Android O notifications need a channel, so on those versions the builder is given the
    // background channel id.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      DoctorAppUtils.createDefaultNotificationChannel();
      notificationBuilder
              .setChannelId("background");
    }
    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

    var failed = new AtomicBoolean(false);
    try {
      // counter is both the position passed to each query and the progress value. With 250 stored
      // medicines and a page of 100 readable templates, the next query and the progress bar use
      // 350. Children that do not map to a MedicineTemplate do not advance it.
      int counter = (int) startCount;
      while (processing[0]) {
        var done = new AtomicBoolean(false);
        var taskCompletionSource = new TaskCompletionSource<DataSnapshot>();
        FirebaseDatabaseProvider.getInstance()
                .queryConfigured(
                        getApplicationContext().getString(R.string.medicine_templates),
                        counter,
                        new MedicineTemplateListener(result, taskCompletionSource, processing));

        var task = taskCompletionSource.getTask();
        try {
          // A failed or interrupted wait is turned into a failed task, so the isSuccessful check
          // handles both cases.
          Tasks.await(task);
        } catch (Exception exception) {
          task = Tasks.forException(exception);
          AppAnalyticsEvents.logException(exception);
        }

        if (task.isSuccessful()) {
          var dataSnapshot = task.getResult();
          var medicineTemplates = new ArrayList<MedicineTemplate>();
          for (DataSnapshot mds : dataSnapshot.getChildren()) {
            if (mds.getValue(MedicineTemplate.class) != null) {
              medicineTemplates.add(mds.getValue(MedicineTemplate.class));
              counter++;
            }
          }

          if (medicineTemplates.size() > 0) {

            var workMan = DataRepository.getInstance();
            // Fixed copy for the anonymous observer, which can only capture effectively final
            // locals.
            int currentProgress = counter;
            // The Completable becomes an Observable that emits no items, so only onComplete or
            // onError fires. The save runs on an io thread and the callback runs on the main
            // thread, while this thread polls done below.
            var saveMeds = Completable.fromAction(() -> DataRepository.saveMedicines(workMan, medicineTemplates)).<Void>toObservable();
            saveMeds.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Void>() {
                      @Override
                      public final void onComplete() {
                        updateProgress(currentProgress, false);
                        medicineTemplates.clear();
                        done.set(true);
                      }

                      @Override
                      public final void onError(Throwable t) {
                        AppAnalyticsEvents.logException(new Exception(t));
                        failed.set(true);
                        // Clearing processing ends paging after this page, and failed makes doWork
                        // return retry.
                        processing[0] = false;
                        done.set(true);
                      }

                      @Override
                      public final void onNext(Void xVoid) {
                      }

                      @Override
                      public final void onSubscribe(Disposable d) {
                      }
                    });

            // Wait until the current page has been saved before fetching the next one
            while (!done.get()) {
              // The loop leaves only after onComplete or onError has set done, and it checks every 2 seconds.
              Thread.sleep(2000);
            }
          } else {
            // A page with no readable templates, including an empty one, ends paging with success.
            updateProgress(counter, false);
            processing[0] = false;
          }
        } else {
          AppAnalyticsEvents.logException(task.getException());
          // Stored medicines are kept when leaving the loop, so the retried run starts from the
          // count that remains.
          failed.set(true);
          break;
        }
        updateProgress(counter, false);
      }
      // Reached after the loop ends by any path, including the break, so the notification is
      // finished and cancelled whenever no exception escapes.
      updateProgress(counter, true);
      return failed.get() ? Result.retry() : Result.success();
    } catch (Exception exception) {
      AppAnalyticsEvents.logException(exception);
      // An exception escaping the loop, such as an interrupted Thread.sleep, ends the job as
      // failure without retry.
      return Result.failure();
    }
  }
}
