/*
 * Callback with one method, signalling that a task has finished.
 */
package com.quatevio.doctors.common;

public interface TaskCallback {
    void onFinished();
}
