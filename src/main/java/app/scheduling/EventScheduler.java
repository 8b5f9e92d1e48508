/*
 * Contract for scheduling one event for a transport context, with the result reported through a
 * ScheduleCallback.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.i_2;
import com.google.android.datatransport.runtime.p_2;

import transport.ScheduleCallback;

public interface EventScheduler {
  public abstract void schedule(ScheduleCallback callback, i_2 event, p_2 transportContext);
}
