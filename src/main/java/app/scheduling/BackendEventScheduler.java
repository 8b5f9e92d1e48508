/*
 * Schedules events off the caller's thread: schedule hands the work to an Executor and looks up
 * the backend registered for the transport context. It passes the event through that backend's b
 * method, then runs a ChatFileUrlHandler built from this scheduler, the context and the resulting
 * event through the TaskRunner. The caller learns the outcome only through the ScheduleCallback,
 * which receives null on success or the exception that stopped the work. The static
 * persistAndSchedule writes an event to the store and then calls the job scheduler for that
 * context.
 */
package app.scheduling;

import com.quatevio.doctors.chat.screens.ChatFileUrlHandler;
import com.google.android.datatransport.runtime.backends.e_2;
import com.google.android.datatransport.runtime.backends.m_2;
import com.google.android.datatransport.runtime.i_2;
import com.google.android.datatransport.runtime.p_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.o_2;
import com.google.android.datatransport.runtime.scheduling.persistence.d;
import com.google.android.datatransport.runtime.t_2;

import transport.ScheduleCallback;
import worker.TaskRunner;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

public final class BackendEventScheduler implements EventScheduler {

  private static final Logger LOGGER = Logger.getLogger(t_2.class.getName());
  private final e_2 backendRegistry;
  private final Executor executor;
    private final o_2 jobScheduler;
  private final d eventStore;
    private final TaskRunner synchronizer;

  @Inject
  public BackendEventScheduler(
          Executor executor,
          e_2 backendRegistry,
          o_2 jobScheduler,
          d eventStore,
          TaskRunner synchronizer) {
    this.executor = executor;
    this.backendRegistry = backendRegistry;
      this.jobScheduler = jobScheduler;
    this.eventStore = eventStore;
    this.synchronizer = synchronizer;
  }

  @Override
  public final void schedule(ScheduleCallback callback, i_2 event, p_2 transportContext) {
    executor.execute(
        () -> {
          Logger log = LOGGER;
          try {
            // The backend is found by the value of transportContext.b(), and the lookup runs on
            // the executor thread, not on the caller's thread.
            m_2 backend = backendRegistry.get(transportContext.b());
            // An unregistered backend is reported to the callback as an IllegalArgumentException
            // instead of being thrown, and nothing reaches the synchronizer.
            if (backend == null) {
              String message = String.format("Transport backend '%s' is not registered", transportContext.b());
              log.warning(message);
                callback.onScheduled(new IllegalArgumentException(message));
            } else {
              i_2 finalEvent = backend.b(event);
                synchronizer.runSynchronized(new ChatFileUrlHandler(this, transportContext, finalEvent));
                // Success is signalled only after runSynchronized has returned.
                callback.onScheduled(null);
            }
          } catch (Exception e) {
            log.warning("Error scheduling event " + e.getMessage());
            callback.onScheduled(e);
          }
        });
  }

    /**
     * The method is static and takes the scheduler as an explicit argument, which lets code
     * outside the instance reach its private store and job scheduler. The event is stored first,
     * and only then is the job scheduler called for the same context with 1 as the second
     * argument.
     */
    public static void persistAndSchedule(BackendEventScheduler _this, p_2 transportContext, i_2 event) {
        _this.eventStore.Z(transportContext, event);
        _this.jobScheduler.a(transportContext, 1);
  }
}
