/*
 * Runs a Task2 and returns its result; marked for use on worker threads.
 */
package worker;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface TaskRunner {
    public <T> T run(Task2<T> task);

    public interface Task2<T> {
        public T execute();
    }
}
